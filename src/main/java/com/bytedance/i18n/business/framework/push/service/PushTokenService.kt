package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * The push token: whether it is sent to the server, and its refresh.
 */
interface PushTokenService : PushTokenController {
    /** Forgets the token sent before, so the next refresh sends it again. */
    fun reset()

    /** Refreshes the token; answers the result code that the job reports. */
    fun refreshToken(context: Context, retryCount: Int, force: Boolean): Int
}
