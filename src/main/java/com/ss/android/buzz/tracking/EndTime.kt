/*
 * Wraps an end time in milliseconds, kept private with no accessors.
 */
package com.ss.android.buzz.tracking

class EndTime(private val millis: Long)
