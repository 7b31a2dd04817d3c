/*
 * Defines the callbacks for downloading an image file. Implementers must handle success and
 * failure, while start and progress do nothing by default. The nested open class ignores every
 * event, so subclasses can override only the callbacks they need.
 */
package com.ss.android.framework.image.service

import java.io.File

interface ImageDownloadListener{

    open class NoOpImageDownloadListener: ImageDownloadListener {
        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(file: File) {
        }

        override fun onStart(url: String?) {
        }

        override fun onFailure(url: String?, throws: Throwable?) {
        }
    }

    fun onStart(url: String?) {
    }

    fun onProgress(progress: Int) {
    }

    fun onSuccess(file: File)

    fun onFailure(url: String?, throws: Throwable?)
}
