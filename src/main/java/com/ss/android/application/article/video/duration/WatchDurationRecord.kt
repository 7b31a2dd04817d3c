/*
 * Gson-serialized record of a date string and a watched total, which the tracker saves and reads
 * back.
 */
package com.ss.android.application.article.video.duration

import com.google.gson.annotations.SerializedName

class WatchDurationRecord(
    @SerializedName("date")
    val date: String? = null,

    @SerializedName("duration")
    val duration: Long = 0,

    @SerializedName("status")
    private val status: Int = 0
)
