package com.ss.android.application.social.impl

/**
 * Thrown when the downloaded file gives no content Uri to share.
 */
class FileUriNotFoundException : Exception()
