/*
 * Adds NormalLifecycleOwner as an observer of a bare LifecycleRegistry, drives the registry, and
 * records in order each call the LifecycleListener receives. One listener is passed in a list.
 */
package com.ss.android.buzz.feed.lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The owner passes each lifecycle event of the page it observes on to its listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NormalLifecycleOwnerTest {

    @Test
    fun lifecycleEventsReachTheListeners() {
        val events = mutableListOf<String>()
        val listener = object : LifecycleListener {
            override fun onPause() { events += "pause" }
            override fun onResume() { events += "resume" }
            override fun onDestroy() { events += "destroy" }
            override fun onItemShown() { events += "shown" }
            override fun onItemHidden() { events += "hidden" }
        }
        val page = object : LifecycleOwner {
            // The registry is built on the object itself, so the object is both the lifecycle's
            // owner and what the test drives.
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        page.registry.addObserver(NormalLifecycleOwner(listOf(listener)))

        // Moving straight to ON_RESUME makes the registry dispatch ON_CREATE, ON_START and
        // ON_RESUME in turn. ON_DESTROY then steps down through ON_PAUSE, ON_STOP and ON_DESTROY.
        // Together these produce shown, resume, pause, hidden and destroy, each once.
        page.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        page.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        assertEquals(listOf("shown", "resume", "pause", "hidden", "destroy"), events)
    }
}
