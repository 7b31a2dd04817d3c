/*
 * Runs the callback once, when the activity's lifecycle reaches the chosen event, then removes
 * itself so later events of that kind don't fire it again.
 */
package com.ss.android.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class FragmentUtilsObserver(private val activity: AppCompatActivity, private val lifecycleEvent: Lifecycle.Event, private val callback: (() -> Unit)) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == lifecycleEvent) {
            callback.invoke()
            activity.lifecycle.removeObserver(this)
        }
    }
}
