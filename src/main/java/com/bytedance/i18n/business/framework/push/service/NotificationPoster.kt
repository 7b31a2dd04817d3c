/*
 * Declares posting an AppNotice through a caller-supplied NotificationManager and context.
 */
package com.bytedance.i18n.business.framework.push.service

import android.app.NotificationManager
import android.content.Context

interface NotificationPoster {
    fun post(notice: AppNotice, context: Context, manager: NotificationManager)
}
