/*
 * Supplies a PendingIntent for a notification, or null when there is none.
 */
package com.ss.android.article.ugc.upload.service

import android.app.PendingIntent
import android.content.Context

interface UgcNotificationIntentProvider {
    fun createPendingIntent(context: Context): PendingIntent?
}
