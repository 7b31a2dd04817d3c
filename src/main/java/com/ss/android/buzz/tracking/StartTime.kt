/*
 * Wraps a start time in milliseconds, kept private with no accessors.
 */
package com.ss.android.buzz.tracking

class StartTime(private val millis: Long)
