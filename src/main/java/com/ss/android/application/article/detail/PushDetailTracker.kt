package com.ss.android.application.article.detail

import android.content.Context
import android.os.SystemClock
import com.ss.android.utils.kit.Logger

/**
 * The "PushDetail" performance trace of detail pages: when a detail page was created, per source,
 * measured from the process start.
 */
object PushDetailTracker {
    private val createTimes = HashMap<String, Long>()

    fun onDetailCreate(source: String, context: Context) {
        val sinceStart = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()
        createTimes[source] = sinceStart
        Logger.debug("PushDetail", "performance: detail created (${context.packageName}, $source) $sinceStart ms after start")
    }

    /** The last creation time for [source] in ms after the process start; 0 when none. */
    fun getCreateTime(source: String): Long = createTimes[source] ?: 0L
}
