/*
 * Executor that posts each Runnable to a Handler on the main Looper, so the Runnable runs later on
 * the main thread.
 */
package com.ss.android.article.ugc.depend

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

private class MainThreadExecutor : Executor {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        mainHandler.post(command)
    }
}
