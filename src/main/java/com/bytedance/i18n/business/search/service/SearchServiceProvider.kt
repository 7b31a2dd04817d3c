package com.bytedance.i18n.business.search.service

/**
 * Single entry point for the search UI and the trending-words service.
 */
interface SearchServiceProvider {
    fun getSearchEntry(): SearchEntryDelegate

    fun getTrendingService(): SearchTrendingService

    /** Back in the foreground: the hot words may be stale, so load them again. */
    fun onAppForeground() {
        getTrendingService().refresh()
    }
}
