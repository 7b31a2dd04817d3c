/*
 * A PushTokenController whose enableSendToken ignores its flag and does nothing.
 */
package com.bytedance.i18n.business.framework.push.service

class DefaultTokenSender : PushTokenController {
    override fun enableSendToken(thumbnailUrl: Boolean) {
        
    }
}
