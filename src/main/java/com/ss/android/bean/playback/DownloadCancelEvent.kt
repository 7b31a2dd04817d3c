package com.ss.android.bean.playback

/**
 * Posted on the EventBus when a video download does not start or stops: [reason] is the download's
 * key, or why it was refused ("4g_deny", "permission_deny").
 */
data class DownloadCancelEvent(val reason: String?)
