/*
 * A LifecycleRegistry stands in for the owner. It is moved to RESUMED before the callback is added
 * as its observer, and later to DESTROYED. The listener extends the no-op listener and overrides
 * only onStart, recording each url it gets.
 */
package com.ss.android.framework.image.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** The lifecycle-bound download callback passes each callback on to its listener until its owner is destroyed. */
class LifeCycleBoundedImageDownloadCallBackTest {

    @Test
    fun callbacksReachTheListenerUntilTheOwnerIsDestroyed() {
        val started = mutableListOf<String?>()
        val callback = LifeCycleBoundedImageDownloadCallBack(object : ImageDownloadListener.NoOpImageDownloadListener() {
            override fun onStart(url: String?) {
                started.add(url)
            }
        })
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        owner.registry.addObserver(callback)

        callback.onStart("https://img.example/a.jpg")
        owner.registry.currentState = Lifecycle.State.DESTROYED
        callback.onStart("https://img.example/b.jpg")
        // Only a.jpg, sent while RESUMED, may be recorded; b.jpg's onStart after DESTROYED must
        // not reach the listener. onSuccess after destruction only has to return without throwing.
        callback.onSuccess(File("b.jpg"))

        assertEquals(listOf("https://img.example/a.jpg"), started)
    }
}
