/*
 * Measures how long the app stayed in the background from main-thread pause and resume calls.
 * onPause schedules a check two seconds later. If the app is still paused then, the time is saved
 * in the "article_local" preferences, and the next onResume turns it into backgroundDuration.
 * pauseCount separates a first resume, which also reads a previously saved time, from a short
 * pause and resume, which reads nothing.
 */
package com.ss.android.application.app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ss.android.article.pagenewark.ArticleApplication
import java.util.concurrent.TimeUnit

class AppSessionTracker {
    private var paused: Boolean = false
    private var pendingLeaveCheck = false
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMillis: Long = TimeUnit.SECONDS.toMillis(2)
    /**
     * Readable from any thread; it keeps its last value until resetBackgroundDuration, because a
     * resume that reads nothing leaves it unchanged.
     */
    @Volatile var backgroundDuration = 0L
        private set
    private var pauseCount = 0L
    // Stores the leave time once the app has stayed paused for timeoutMillis
    private val leaveCheckRunnable = Runnable {
        if (paused) {
            pendingLeaveCheck = true
            ArticleApplication.getInstance().getSharedPreferences("article_local", Context.MODE_PRIVATE)
                    .edit().putLong("user_leave_app_time", System.currentTimeMillis()).apply()
        }
    }

    fun resetBackgroundDuration() {
        this.backgroundDuration = 0
    }

    fun onResume() {
        paused = false
        handler.removeCallbacks(leaveCheckRunnable)
        // Example: a leave time stored at 2000 ms and a resume at 10000 ms give 8000, while a
        // resume within two seconds of the pause takes this branch only when pauseCount is 0.
        if (pauseCount <= 0 || pendingLeaveCheck) {
            val leaveTime = ArticleApplication.getInstance()
                    .getSharedPreferences("article_local", Context.MODE_PRIVATE)
                    .getLong("user_leave_app_time", 0)
            if (leaveTime > 0) {
                backgroundDuration = System.currentTimeMillis() - leaveTime
            }
        }

        if (pauseCount > 0) {
            pauseCount--
        }
        pendingLeaveCheck = false
    }

    fun onPause() {
        handler.removeCallbacks(leaveCheckRunnable)
        handler.postDelayed(leaveCheckRunnable, timeoutMillis)
        pauseCount += 1
        paused = true
    }
}
