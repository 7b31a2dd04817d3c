/*
 * Maps URLs to image requests held weakly; entries whose request was collected stay until they are
 * unregistered.
 */
package com.ss.android.application.article.detail

import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * Registry of image request targets by key, held through weak references.
 */
object ImageTargetRegistry {
    private val targets = LinkedHashMap<String, WeakReference<ImageRequestInfo>>()

    fun register(url: String, target: ImageRequestInfo) {
        synchronized(targets) {
            targets[url] = WeakReference(target)
        }
    }

    fun unregister(key: String) {
        synchronized(targets) {
            // Clears the request if it is still alive, then removes the entry; re-registering a
            // key replaces the old reference without clearing it.
            targets[key]?.get()?.clear()
            targets.remove(key)
        }
    }
}
