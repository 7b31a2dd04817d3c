/*
 * The test launches one coroutine on each of the two contexts and records the thread each one runs
 * on. It then compares both threads with the main looper's thread.
 */
package com.ss.android.application.ugc

import android.app.Application
import android.os.Looper
import com.ss.android.network.threadpool.idleUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** UGC work runs where it asks to: UI work on the main thread, blocking work off it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UgcCoroutineContextsTest {

    @Test
    fun mainContextRunsOnTheMainThreadAndIoContextOffIt() {
        val contexts = UgcDependencyImpl.UgcCoroutineContexts()
        var mainThread: Thread? = null
        var ioThread: Thread? = null
        CoroutineScope(contexts.getMainContext()).launch { mainThread = Thread.currentThread() }
        CoroutineScope(contexts.getIoContext()).launch { ioThread = Thread.currentThread() }
        // Neither launch is sure to have run yet, so idleUntil waits until both coroutines have
        // recorded a thread.
        idleUntil { mainThread != null && ioThread != null }

        assertEquals(Looper.getMainLooper().thread, mainThread)
        // Checks only that IO work is off the main thread, not which pool runs it.
        assertNotEquals(Looper.getMainLooper().thread, ioThread)
    }
}
