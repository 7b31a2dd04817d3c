/*
 * Notification intent provider that never supplies a PendingIntent, because createPendingIntent
 * always returns null.
 */
package com.ss.android.article.ugc.upload.service

import android.app.PendingIntent
import android.content.Context

class EmptyUgcNotificationIntentProvider : UgcNotificationIntentProvider {
    override fun createPendingIntent(context: Context): PendingIntent? {
        return null
    }
}
