/*
 * Passes each download callback to the wrapped listener only while the wrapper still holds it.
 * Once the owning lifecycle is destroyed, every later callback is silently dropped.
 */
package com.ss.android.framework.image.service

import java.io.File

class LifeCycleBoundedImageDownloadCallBack(listener: ImageDownloadListener) : LifeCycleBoundedWrapper<ImageDownloadListener>(listener), ImageDownloadListener {
    override fun onStart(url: String?) {
        value?.onStart(url)
    }

    override fun onFailure(url: String?, throws: Throwable?) {
        value?.onFailure(url, throws)
    }

    override fun onProgress(progress: Int) {
        value?.onProgress(progress)
    }

    override fun onSuccess(file: File) {
        value?.onSuccess(file)
    }
}
