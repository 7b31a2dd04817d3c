package com.bytedance.i18n.business.subscribe.service

import com.ss.android.application.article.subscribe.SubscribeListener
import com.ss.android.application.subscribe.SubscribeApi

/**
 * Implemented by the app binding, a default and the locator.
 */
interface SubscribeService {
    fun getManager(): SubscribeApi
    fun getCategory(): SubscribeListener
}
