/*
 * Holds a public enabled flag and user id and a private nullable name.
 */
package com.ss.android.application.app.nativeprofile.data

class ProfileState(val enabled: Boolean, val userId: Long, private val name: String?)
