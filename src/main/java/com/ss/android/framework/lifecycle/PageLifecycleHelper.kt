package com.ss.android.framework.lifecycle

/**
 * Hands a page's view-created and resume moments on to what watches the page, in the order the
 * watchers were given.
 */
class PageLifecycleHelper(private val watchers: List<Watcher>) {

    interface Watcher {
        fun onViewCreated()

        fun onResume()
    }

    fun dispatchViewCreated() {
        watchers.forEach { it.onViewCreated() }
    }

    fun dispatchResume() {
        watchers.forEach { it.onResume() }
    }
}
