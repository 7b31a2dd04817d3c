package com.ss.android.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

class FragmentUtilsObserver(private val activity: AppCompatActivity, private val lifecycleEvent: Lifecycle.Event, private val callback: (() -> Unit)) : androidx.lifecycle.g {
    /**
     * Runs the callback only when the event equals lifecycleEvent; all other events are ignored.
     */
    override fun a(source: androidx.lifecycle.j?, event: Lifecycle.Event?) {
        if (event == lifecycleEvent) {
            callback.invoke()
            activity.lifecycle.b(this)
        }
    }
}
