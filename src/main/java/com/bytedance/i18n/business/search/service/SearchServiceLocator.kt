/*
 * Singleton that looks up the registered provider once, when the object is first used, and
 * forwards both getters to it.
 */
package com.bytedance.i18n.business.search.service

import com.bytedance.i18n.servicecache.ServiceManager

object SearchServiceLocator : SearchServiceProvider {
    private val delegate = ServiceManager.getService(SearchServiceProvider::class.java)

    override fun getSearchEntry() = delegate.getSearchEntry()

    override fun getTrendingService() = delegate.getTrendingService()
}
