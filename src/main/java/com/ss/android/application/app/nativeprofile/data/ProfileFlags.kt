/*
 * Holds a liked flag, a muted flag and a long timestamp, all read-only.
 */
package com.ss.android.application.app.nativeprofile.data

class ProfileFlags(val liked: Boolean, val muted: Boolean, val timestamp: Long)
