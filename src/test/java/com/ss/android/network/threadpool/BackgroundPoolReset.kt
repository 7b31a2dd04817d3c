package com.ss.android.network.threadpool

import android.os.Handler
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.AppData
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ThreadPoolExecutor

/**
 * Every earlier test of the run that starts the full application leaves its deferred start-up work on the shared
 * background pool (two threads), where a test's own load also runs: drop that leftover work and wait for a free
 * thread, so the load is not stuck behind it. EventBus's main-thread poster is freed too: when a test ends before the
 * main looper ran the message that the poster had sent itself, Robolectric drops that message and the poster, still
 * marked active, would never deliver a later background thread's event on the main thread: its earlier events go.
 * And the lists and list states that earlier tests' pages stored (AppContextHolder, AppData) go, as in a new process:
 * a list would show them before its own served items.
 */
fun freeTheBackgroundPool() {
    AppContextHolder.clear()
    (AppData::class.java.getDeclaredField("feedPageStates").apply { isAccessible = true }.get(AppData.getInstance()) as MutableMap<*, *>).clear()
    val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(EventBus.getDefault()) as Handler
    synchronized(poster) {
        val active = poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }
        if (active.getBoolean(poster) && !poster.hasMessages(0)) {
            val queue = poster.javaClass.getDeclaredField("queue").apply { isAccessible = true }.get(poster)
            val poll = queue.javaClass.getDeclaredMethod("poll").apply { isAccessible = true }
            while (poll.invoke(queue) != null) Unit
            active.setBoolean(poster, false)
        }
    }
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

/** Waits until no task runs or waits on the app's pools (at most 30 s): the work that was put there is done. */
fun awaitThePools() {
    val pools = listOf(SSThreadPoolProvider.COMMON_EXECUTOR, SSThreadPoolProvider.BACKGROUND_EXECUTOR,
        SSThreadPoolProvider.API_EXECUTOR, SSThreadPoolProvider.IMMEDIATE_EXECUTOR).map { it as ThreadPoolExecutor }
    val deadline = System.currentTimeMillis() + 30_000
    var quiet = 0
    // twice in a row: a task just taken from a queue counts as neither queued nor running for a moment
    while (quiet < 2 && System.currentTimeMillis() < deadline) {
        quiet = if (pools.any { it.activeCount > 0 || it.queue.isNotEmpty() }) 0 else quiet + 1
        Thread.sleep(10)
    }
}
