package com.bytedance.i18n.business.framework.push.service

/**
 * The extra that locally pulled push messages are handled with.
 */
interface PushHandlerService {
    fun getMessageCallback(): String?
}
