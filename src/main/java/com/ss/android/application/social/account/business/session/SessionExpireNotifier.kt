/*
 * Broadcasts a session-expired URL to every registered SessionExpiredListener.
 */
package com.ss.android.application.social.account.business.session

import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.kit.Logger
import java.util.concurrent.CopyOnWriteArrayList

object SessionExpireNotifier {

    /**
     * Copy-on-write list: notify iterates a snapshot, so a listener added during a broadcast is
     * reached only by the next one.
     */
    private val listeners = CopyOnWriteArrayList<SessionExpiredListener>()

    @JvmStatic
    fun addListener(listener: SessionExpiredListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun notifySessionExpired(url: String) {
        val iter = listeners.iterator()
        while (iter.hasNext()) {
            val listener = iter.next()
            Logger.e("SpipeData", "onNotifySessionExpire,$listener")
            // An exception from one listener is reported, and the loop goes on to the remaining
            // listeners.
            try {
                listener.onSessionExpired(url)
            } catch (e: Exception) {
                ThrowableReporter.reportThrowable(e)
            }

        }
    }
}
