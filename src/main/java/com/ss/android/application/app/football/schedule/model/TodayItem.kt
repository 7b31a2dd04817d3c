package com.ss.android.application.app.football.schedule.model

/**
 * Marker row for today's place in the schedule list; the back-to-today button scrolls to it.
 */
internal class TodayItem
