/*
 * One day in the schedule reply: a date string and that day's league groups, both nullable.
 */
package com.ss.android.application.app.football.schedule.data

import com.google.gson.annotations.SerializedName

internal class ScheduleDay(
    @SerializedName("items")
    val items: List<LeagueMatches>? = null,
    @SerializedName("date")
    val date: String? = null)
