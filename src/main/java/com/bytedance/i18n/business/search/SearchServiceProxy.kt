/*
 * Serves search by returning two holder objects cast to the entry and trending interfaces; a
 * holder lacking that interface makes the call throw ClassCastException.
 */
package com.bytedance.i18n.business.search

import com.ss.android.application.app.search.SearchEntryHolder
import com.ss.android.application.app.search.SearchTrendingHolder

class SearchServiceProxy : com.bytedance.i18n.business.search.service.SearchServiceProvider {
    override fun getSearchEntry() = SearchEntryHolder as com.bytedance.i18n.business.search.service.SearchEntryDelegate

    override fun getTrendingService() = SearchTrendingHolder as com.bytedance.i18n.business.search.service.SearchTrendingService
}
