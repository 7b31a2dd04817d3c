package com.ss.android.application.social.impl

/**
 * Thrown when the gif download ends without a file on disk.
 */
class GifDownloadFileNotExistException : Exception()
