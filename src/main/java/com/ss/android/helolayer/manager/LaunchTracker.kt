package com.ss.android.helolayer.manager

import android.content.Context
import com.ss.android.framework.AppContext

/**
 * Counts the pop-ups shown: those of this launch, against a budget of [MAX_SHOWS_PER_LAUNCH], and
 * those of each pop-up (by show id) since install, kept on the device.
 */
class LaunchTracker {

    /** How many times one pop-up has been shown. */
    class ShowEvent(val showId: Int, val count: Int)

    private var shownThisLaunch = 0

    private val prefs = AppContext.application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val counts = mutableMapOf<Int, Int>()

    /** Uses up one show of this launch's budget. */
    @Synchronized
    fun increment() {
        shownThisLaunch++
    }

    /** Whether this launch may show one more pop-up. */
    @Synchronized
    fun hasRemaining(): Boolean = shownThisLaunch < MAX_SHOWS_PER_LAUNCH

    @Synchronized
    fun recordShow(showId: Int) {
        val count = countOf(showId) + 1
        counts[showId] = count
        prefs?.edit()?.putInt(key(showId), count)?.apply()
    }

    @Synchronized
    fun findEvent(showId: Int): ShowEvent = ShowEvent(showId, countOf(showId))

    private fun countOf(showId: Int): Int = counts.getOrPut(showId) { prefs?.getInt(key(showId), 0) ?: 0 }

    private fun key(showId: Int) = "show_count_$showId"

    companion object {
        const val MAX_SHOWS_PER_LAUNCH = 1
        private const val PREFS = "helo_layer_shows"
    }
}
