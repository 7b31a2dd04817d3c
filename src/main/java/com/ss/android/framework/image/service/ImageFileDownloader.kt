/*
 * Declares a blocking download, which may throw or return null, and an asynchronous download that
 * reports through a listener.
 */
package com.ss.android.framework.image.service

import java.io.File

interface ImageFileDownloader {
    @Throws(Exception::class)
    fun download(url: String, dir: String, fileType: String): File?
    fun downloadAsync(url: String, dir: String, fileType: String, iml: ImageDownloadListener)
}
