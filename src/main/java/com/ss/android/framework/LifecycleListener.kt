/*
 * Callback contract notified on start and on stop, with no arguments.
 */
package com.ss.android.framework

interface LifecycleListener {
    fun onStart()

    fun onStop()
}
