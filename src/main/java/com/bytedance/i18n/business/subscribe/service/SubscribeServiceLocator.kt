/*
 * Object that forwards getManager and getCategory to the SubscribeService obtained from
 * ServiceManager.
 */
package com.bytedance.i18n.business.subscribe.service

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.subscribe.SubscribeListener
import com.ss.android.application.subscribe.SubscribeApi

object SubscribeServiceLocator : SubscribeService {
    /**
     * Looked up once, when the object initializes; the field never changes after that.
     */
    private val service: SubscribeService = ServiceManager.getService(SubscribeService::class.java)
    override fun getManager(): SubscribeApi = service.getManager()
    override fun getCategory(): SubscribeListener {
        return service.getCategory()
    }

}
