package com.ss.android.application.social.impl

/**
 * Thrown when the user cancels the video download for a share.
 */
class VideoShareDownloadCancel : Exception()
