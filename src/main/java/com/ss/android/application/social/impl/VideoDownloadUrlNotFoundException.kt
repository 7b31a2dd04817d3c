package com.ss.android.application.social.impl

/**
 * Thrown when neither the request nor the server gives a video download url.
 */
class VideoDownloadUrlNotFoundException : Exception()
