/*
 * Contract for a timer with start, timed start and stop calls, plus elapsed and saved durations.
 */
package com.ss.android.application.app.core.sync

import android.content.Context

interface AppTimeTracker {
    fun getElapsedTime(): Long

    fun setElapsedTime(time: Long)

    fun startTimer(context: Context)

    fun startTimerAt(context: Context, time: Long)

    fun getSavedDuration(): Long

    fun stopTimer(context: Context)

    /**
     * No-op implementation of AppTimeTracker
     */
    class NoOpAppTimeTracker : AppTimeTracker {
        // The no-op reports 0 for both durations and ignores every setter and timer call.
        override fun getElapsedTime(): Long = 0
        override fun setElapsedTime(time: Long) {}
        override fun startTimer(context: Context) {}
        override fun startTimerAt(context: Context, time: Long) {}
        override fun getSavedDuration(): Long = 0
        override fun stopTimer(context: Context) {}
    }
}
