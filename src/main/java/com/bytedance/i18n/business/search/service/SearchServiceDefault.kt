/*
 * Fallback provider in which each call returns a new no-op entry delegate or a new no-op trending
 * service.
 */
package com.bytedance.i18n.business.search.service

class SearchServiceDefault : SearchServiceProvider {
    override fun getSearchEntry() = SearchEntryDelegate.NoOpSearchEntryDelegate()

    override fun getTrendingService() =  SearchTrendingService.NoOpSearchTrendingService()
}
