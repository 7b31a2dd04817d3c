package com.ss.android.network.threadpool

import java.util.concurrent.ThreadPoolExecutor

/**
 * Every earlier test of the run that starts the full application leaves its deferred start-up work on the shared
 * background pool (two threads), where a test's own load also runs: drop that leftover work and wait for a free
 * thread, so the load is not stuck behind it.
 */
fun freeTheBackgroundPool() {
    val pool = SSThreadPoolProvider.BACKGROUND_EXECUTOR as ThreadPoolExecutor
    pool.queue.clear()
    val deadline = System.currentTimeMillis() + 60_000
    while (pool.activeCount >= pool.maximumPoolSize && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
    }
}

/** Runs the main looper until the condition holds (at most 30 s): a page's load comes back through the pools. */
fun idleUntil(condition: () -> Boolean) {
    for (i in 0 until 600) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(50)
    }
}
