/*
 * Wraps one read-only Boolean, enabled, in a class instance.
 */
package com.ss.android.buzz.event

class EventEnabledFlag(val enabled: Boolean)
