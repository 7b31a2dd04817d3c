/*
 * Root of the schedule reply, holding the days, the paging offsets and hasMore, which stays true
 * when its field is absent.
 */
package com.ss.android.application.app.football.schedule.data

import com.google.gson.annotations.SerializedName

internal class ScheduleResponse(
    @SerializedName("items")
    val items: List<ScheduleDay>? = null,
    @SerializedName("offset")
    val offset: ScheduleOffset? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = true)
