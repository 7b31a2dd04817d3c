/*
 * Holds a download's timestamp, flags and position in private read-only fields.
 */
package com.ss.android.buzz.tracking

class DownloadEvent(private val timestamp: Long, private val visible: Boolean, private val cached: Boolean, private val downloadPosition: String, private val finished: Boolean)
