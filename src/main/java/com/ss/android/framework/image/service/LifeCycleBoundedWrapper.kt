/*
 * Holds a value until an ON_DESTROY event clears it. The value is cleared only if the wrapper has
 * been added as an observer to a Lifecycle.
 */
package com.ss.android.framework.image.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class LifeCycleBoundedWrapper<T>(value: T?) : LifecycleObserver {

    private var _value: T? = value

    val value get() = _value
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        _value = null
    }
}
