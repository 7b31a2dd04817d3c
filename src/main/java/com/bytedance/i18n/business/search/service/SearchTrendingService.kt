/*
 * Defines the hot-word trending service that search uses: callers configure it with the setters,
 * register listeners, trigger or schedule refreshes and read the current hot word, which may be
 * null. The nested no-op version accepts every call without effect, so a provider can return it in
 * place of a working service.
 */
package com.bytedance.i18n.business.search.service

import com.ss.android.application.app.search.SearchListener
import com.ss.android.application.app.search.model.SearchEntity

interface SearchTrendingService {
    fun setEnabled(enabled: Boolean)

    fun setRefreshInterval(interval: Long)

    fun setWindow(window: Long)

    fun addListener(listener: SearchListener)

    fun removeListener(listener: SearchListener)

    fun refresh()

    /** First load of the hot words at start. */
    fun init()

    /** Refreshes once after [delay] ms, replacing a refresh already scheduled. */
    fun scheduleRefresh(delay: Long)

    fun cancelRefresh()

    fun clear()

    fun getHotWord(): SearchEntity.SearchTrending.HotWord?

    class NoOpSearchTrendingService: SearchTrendingService {
        override fun setEnabled(enabled: Boolean) {}

        override fun setRefreshInterval(interval: Long) {}

        override fun setWindow(window: Long) {}

        override fun addListener(listener: SearchListener) {}

        override fun removeListener(listener: SearchListener) {}

        override fun refresh() {}

        override fun init() {}

        override fun scheduleRefresh(delay: Long) {}

        override fun cancelRefresh() {}

        override fun clear() {}

        // Always null here, so any caller must handle the case where no hot word is available.
        override fun getHotWord(): SearchEntity.SearchTrending.HotWord? {
            return null
        }
    }
}
