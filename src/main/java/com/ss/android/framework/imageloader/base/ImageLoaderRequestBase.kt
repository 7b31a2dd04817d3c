/*
 * Common state for request builders. Each instance starts from its loader's application context
 * and the loader's default ImageOption, the same object rather than a copy. It also keeps
 * cancelled, finished and stopped flags for subclasses.
 */
package com.ss.android.framework.imageloader.base

import android.content.Context
import com.ss.android.framework.imageloader.base.request.ImageOption

abstract class ImageLoaderRequestBase internal constructor(private val imageLoader: BaseImageLoader) :
    ImageRequestBuilder {

    val requestOption: ImageOption

    val context: Context

    protected var cancelled: Boolean = false
    protected var isFinished: Boolean = false
    protected var isStopped: Boolean = false

    init {
        requestOption = imageLoader.defaultOption
        context = imageLoader.appContext
    }
}
