package com.ss.android.application.app.football.schedule.model

/**
 * Row shown for a day of the schedule that has no match.
 */
internal class NoMatchItem
