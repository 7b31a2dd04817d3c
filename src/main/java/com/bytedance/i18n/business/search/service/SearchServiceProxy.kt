package com.bytedance.i18n.business.search.service

/**
 * The main page's handle on search: the hot-word service and the search provider, both resolved
 * through [SearchServiceLocator].
 */
object SearchServiceProxy {
    fun getHotWordService(): SearchTrendingService = SearchServiceLocator.getTrendingService()

    fun getSearchService(): SearchServiceProvider = SearchServiceLocator
}
