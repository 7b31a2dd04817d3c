/*
 * Subscribe service with no shared state: each call builds a fresh SubscribeStore or a no-op
 * listener.
 */
package com.bytedance.i18n.business.subscribe.service

import com.ss.android.application.article.subscribe.SubscribeListener
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.application.subscribe.SubscribeStore

class DefaultSubscribeService : SubscribeService {
    override fun getManager(): SubscribeApi = SubscribeStore()
    override fun getCategory(): SubscribeListener = SubscribeListener.NoOpSubscribeListener()
}
