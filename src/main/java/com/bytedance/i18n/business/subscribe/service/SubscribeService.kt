package com.bytedance.i18n.business.subscribe.service

import androidx.fragment.app.Fragment
import com.ss.android.application.article.subscribe.SubscribeListener
import com.ss.android.application.subscribe.SubscribeApi

/**
 * Implemented by the app binding, a default and the locator.
 */
interface SubscribeService {
    fun getManager(): SubscribeApi
    fun getCategory(): SubscribeListener

    /** The followed-sources list page (getCategory's fragment); null when no such page is built in. */
    fun createCategoryListFragment(): Fragment? = getCategory() as? Fragment
}
