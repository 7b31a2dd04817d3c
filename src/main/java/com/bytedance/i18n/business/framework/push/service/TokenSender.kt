package com.bytedance.i18n.business.framework.push.service

interface TokenSender {
    /**
     * DefaultTokenSender ignores this flag entirely.
     */
    fun enableSendToken(isRead: Boolean)

}
