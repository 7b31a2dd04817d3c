/*
 * Subscribe service backed by the app's subscribe classes: the manager comes from
 * SubscribeManager.getInstance, and the category from a new fragment.
 */
package com.bytedance.i18n.business.subscribe

import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.ss.android.application.article.subscribe.SubscribeListener
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.article.subscribe.category.SubscribeCategoryFragment
import com.ss.android.application.subscribe.SubscribeApi

class SubscribeServiceImpl : SubscribeService {
    override fun getManager(): SubscribeApi = SubscribeManager.getInstance()
    /**
     * Builds a new SubscribeCategoryFragment on every call; nothing is cached.
     */
    override fun getCategory(): SubscribeListener = SubscribeCategoryFragment()
}
