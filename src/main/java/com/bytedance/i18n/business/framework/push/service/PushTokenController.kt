/*
 * Switches token sending on or off; PushTokenService extends it with reset and refresh.
 */
package com.bytedance.i18n.business.framework.push.service

interface PushTokenController {
    fun enableSendToken(isRead: Boolean)

}
