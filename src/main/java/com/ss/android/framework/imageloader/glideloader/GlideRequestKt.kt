package com.ss.android.framework.imageloader.glideloader

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.util.ImageLoaderLogger
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.request.RequestModel.ModelType

/**
 * 构造 viewTarget
 */
internal fun <T> GlideImageRequest<T>.buildViewTarget(view: View, callback: ImageLoadCallback<T>?)
        : Target<T> {
    // The object is both a Target and an ImageRequestInfo, so clearTarget accepts it and clearing
    // goes through the owning loader.
    return object : CustomViewTarget<View, T>(view), ImageRequestInfo {
        override fun clear() {
            // The label picks the enclosing request's loader, while plain this is the target
            // object being cleared.
            this@buildViewTarget.requestManager.clearTarget(this)
        }

        /** The picture goes to the callback, as the view is no ImageView to show it. */
        override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The view now stands for the error picture; only a given callback hears of it.
            callback?.onDrawableChanged(errorDrawable)
        }

        override fun onResourceCleared(placeholderDrawable: Drawable?) {
            callback?.onDrawableChanged(placeholderDrawable)
        }

    }
}

/**
 * 构造 SimpleTarget
 */
internal fun <T> GlideImageRequest<T>.buildSimpleTarget(callback: ImageLoadCallback<T>?)
        : Target<T> {
    return object : SimpleTarget<T>(), ImageRequestInfo {
        override fun clear() {
            this@buildSimpleTarget.requestManager.clearTarget(this)
        }

        /** The picture reaches the callback through the request's listener. */
        override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.onDrawableChanged(errorDrawable)
        }
    }
}

/**
 * Loads the given model into this request builder according to its type.
 * @see [RequestBuilder.load]
 */
fun <ResourceType> RequestBuilder<ResourceType>.loadModel(model: RequestModel): RequestBuilder<ResourceType> {
    ImageLoaderLogger.log(
        "GlideRequestCreator", "loadModel",
        "model:$model "
    )
    // The when is used as an expression, so every ModelType must be handled here before a new type
    // compiles.
    return when (model.modelType) {
        ModelType.URL -> this.load(model.url)
        ModelType.URI -> this.load(model.uri)
        ModelType.IMAGE_URL_LIST -> this.load(model.imageUrlList)
        ModelType.RangeInputStream -> this.load(model.headerPreloadInputStream)
        // NONE is logged as an error but still loads noneUrl, so the caller gets a builder rather
        // than an exception.
        ModelType.NONE -> {
            ImageLoaderLogger.logError(
                "GlideRequestCreator", "loadModel",
                "not support model type,model:$model"
            )
            this.load(model.noneUrl)
        }
    }
}
