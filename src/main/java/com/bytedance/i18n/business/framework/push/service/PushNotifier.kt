package com.bytedance.i18n.business.framework.push.service

import android.app.NotificationManager
import android.content.Context

/**
 * Shows an app notice as a notification.
 */
interface PushNotifier {
    fun AppNotice.showNotification(context: Context?, manager: NotificationManager?)
}
