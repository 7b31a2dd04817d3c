/*
 * Observes an androidx Lifecycle and passes each event on to a fixed list of listeners, in list
 * order.
 */
package com.ss.android.buzz.feed.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.buzz.ExtraMarker
import com.ss.android.buzz.SingletonStub

/**
 * 常规生命周期对象
 */
class NormalLifecycleOwner(private val listeners: List<LifecycleListener>) : LifecycleObserver {

    fun dispatchPause() {
        listeners.forEach { it.onPause() }
    }

    fun dispatchResume() {
        listeners.forEach { it.onResume() }
    }

    fun dispatchItemShown(item: ExtraMarker) {
        listeners.forEach { it.onItemShown() }
    }

    fun dispatchItemHidden(item: ExtraMarker) {
        listeners.forEach { it.onItemHidden() }
    }

    fun dispatchDestroy() {
        listeners.forEach { it.onDestroy() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        dispatchPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // On resume, listeners first hear that the item is shown and then get the resume callback.
        dispatchItemShown(SingletonStub)
        dispatchResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() {
        // Destroy reverses this order: listeners hear that the item is hidden before onDestroy.
        // Pause sends no visibility callback at all.
        dispatchItemHidden(SingletonStub)
        dispatchDestroy()
    }
}
