/*
 * Holds the text of one date heading for TimeViewHolder. The text may be null.
 */
package com.ss.android.application.app.football.schedule.model

internal class ScheduleDate(val date: String? = null)
