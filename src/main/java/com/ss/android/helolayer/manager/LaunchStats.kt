package com.ss.android.helolayer.manager

import android.content.Context
import com.ss.android.framework.AppContext

/**
 * How often and since when the app has been launched, kept on the device. Made once a process
 * (the pop-up controller lives as long as the process), it counts that launch.
 */
class LaunchStats {
    /** When the app was first launched, in milliseconds. */
    val firstLaunchTime: Long

    /** How many times the app has been launched, this launch included. */
    val launchCount: Int

    init {
        val prefs = AppContext.application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        firstLaunchTime = prefs?.getLong(KEY_FIRST, 0L)?.takeIf { it > 0 } ?: now
        launchCount = (prefs?.getInt(KEY_COUNT, 0) ?: 0) + 1
        prefs?.edit()?.putLong(KEY_FIRST, firstLaunchTime)?.putInt(KEY_COUNT, launchCount)?.apply()
    }

    private companion object {
        const val PREFS = "helo_layer_launch"
        const val KEY_FIRST = "first_launch_time"
        const val KEY_COUNT = "launch_count"
    }
}
