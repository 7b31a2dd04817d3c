package com.ss.android.framework.usage

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager
import com.bytedance.i18n.business.framework.legacy.service.uri.UriHandlerState
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.callback.AppInfoProvider
import com.ss.android.network.threadpool.ThreadPools2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's cache as the settings page shows it: [getCount] measures the cache folders (CacheManager's internal
 * and external cache dirs) off the main thread and tells each listener their size in bytes (onUpdate(0, size)) on
 * the main thread; [release] clears them (CacheManager.isClearable deletes them), and while it does the cache is
 * not active (the page shows 0 B); [delay] keeps the time of the last clear that the page sets.
 */
class CacheSizeWatcher : UriHandlerState {
    private val listeners = CopyOnWriteArrayList<UriHandlerState.UriHandlerListener>()
    private val measuring = AtomicBoolean()

    @Volatile
    private var clearing = false

    @Volatile
    override var delay: Long = 0L

    override fun addListener(listener: UriHandlerState.UriHandlerListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: UriHandlerState.UriHandlerListener) {
        listeners.remove(listener)
    }

    /** Starts a measurement unless one is running; answers how many listeners it will tell (0 when none starts). */
    override fun getCount(): Int {
        if (!measuring.compareAndSet(false, true)) {
            return 0
        }
        val told = listeners.size
        ThreadPools2.execute(Runnable {
            val size = try {
                measure()
            } finally {
                measuring.set(false)
            }
            ThreadPools2.getMainHandler().post { listeners.forEach { it.onUpdate(0, size) } }
        })
        return told
    }

    override fun isActive(): Boolean = !clearing

    override fun release() {
        clearing = true
        try {
            ServiceManager.getService(CacheManager::class.java).isClearable(context())
        } finally {
            clearing = false
        }
    }

    private fun measure(): Long {
        val cache = ServiceManager.getService(CacheManager::class.java)
        val context = context()
        val dirs = cache.getCleanableFiles(context, cache.filterCacheFiles(context, ArrayList()).toMutableList())
        return dirs.filterNotNull().sumOf { cache.getFileSize(it).coerceAtLeast(0L) }
    }

    private fun context() = ServiceManager.getService(AppInfoProvider::class.java).getContext()
}
