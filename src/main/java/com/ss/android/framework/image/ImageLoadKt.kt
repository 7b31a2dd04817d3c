/*
 * Loads an image-info object through the image loader, always preferring its local URI over its
 * URL list. loadModel starts the load into the view itself, using the view's option and drawable
 * listener. loadDrawable and loadRequest only set the request's source and leave the rest to the
 * caller.
 */
@file:JvmName("ImageLoadKt")

package com.ss.android.framework.image

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.request.ImageRequest

fun ImageLoaderView.loadModel(info: ImageInfo?) {
    try {
        info?.loaderLocalUri?.let {
            imageLoader.with(this)
                    .load(it)
                    .option(_imageOption)
                    .listener(_drawableCallback)
                    .into(this)
            // Exits so the URL list is not also loaded when a local URI exists.
            return
        }

        imageLoader.with(this)
                .load(info?.urlImageUrlList)
                .option(_imageOption)
                .listener(_drawableCallback)
                .into(this)
    } catch (e: Throwable) {
        // Load errors are reported only when an error monitor is set.
        BaseImageLoader.errorMonitor?.reportError(e)
    }
}

fun ImageRequestBuilder.loadDrawable(info: ImageInfo?): ImageRequest<Drawable> = asDrawable().loadRequest(info)

fun <T> ImageRequest<T>.loadRequest(info: ImageInfo?): ImageRequest<T> {
    info?.loaderLocalUri?.let {
        return load(it)
    }
    return load(info?.urlImageUrlList)
}
