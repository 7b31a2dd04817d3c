/*
 * Callbacks sent out for host pause, resume, destroy and item visibility.
 */
package com.ss.android.buzz.feed.lifecycle

interface LifecycleListener {
    fun onPause()
    fun onResume()
    fun onDestroy()
    fun onItemShown()
    fun onItemHidden()
}
