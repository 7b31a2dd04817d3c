package com.ss.android.article.ugc.upload.handler

import android.app.Notification
import android.content.Context
import com.ss.android.article.ugc.upload.UgcUploadTask

/**
 * Shows one upload task to the user while the service works on it.
 */
interface UgcUploadHandler {
    val task: UgcUploadTask

    /** The notification for the task's current state, or null when none can be made. */
    fun buildNotification(context: Context): Notification?
}
