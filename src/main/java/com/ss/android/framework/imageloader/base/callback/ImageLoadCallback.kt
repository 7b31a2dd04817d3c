package com.ss.android.framework.imageloader.base.callback

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo

/**
 * Hears how one load ends. [isPreview] is true for the result of the load's preview request (a
 * smaller picture that shows until the real one arrives).
 *
 * The loader calls [onResourceReady], [onLoadFailed] and [onDrawableChanged]; by default each hands
 * its event on to the other names that callers implement for it (onSuccess, onFailure,
 * onLoadStarted...), so a callback implements the names it likes and hears each event once.
 */
interface ImageLoadCallback<T> {

    fun onResourceReady(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
        onSuccess(resource, isPreview, info)
        onLoadSuccess(resource, isPreview, info)
        onBitmapLoaded(resource, isPreview, info)
        onDrawableLoaded(resource, isPreview, info)
        onSuccessInUICThread(resource, isPreview, info)
        onImageLoaded(false, info)
        onLoadStateChanged(false, info)
    }

    /** Callers that only wait for the picture need not handle a failure. */
    fun onLoadFailed(isPreview: Boolean, info: ImageRequestInfo?) {
        onFailure(isPreview, info)
        onFailed(isPreview, info)
        onFail(isPreview, info)
        onFailureInUICThread(isPreview, info)
        onImageLoaded(true, info)
        onLoadStateChanged(false, info)
    }

    /** The view shows [drawable] (the placeholder, or nothing) in place of a picture. */
    fun onDrawableChanged(drawable: Drawable?) {
        onLoadStarted(drawable)
        onLoadingStarted(drawable)
        onStart(drawable)
        onPlaceholder(drawable)
        onLoadingCancelledInUICThread(drawable)
    }

    fun onSuccess(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onLoadSuccess(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onBitmapLoaded(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onDrawableLoaded(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onSuccessInUICThread(resource: T, isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onFailure(isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onFailed(isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onFail(isPreview: Boolean, info: ImageRequestInfo?) {
    }

    fun onFailureInUICThread(isPreview: Boolean, info: ImageRequestInfo?) {
    }

    /** The load ended, [failed] or with a picture. */
    fun onImageLoaded(failed: Boolean, info: ImageRequestInfo?) {
    }

    /** The load ended ([loading] is false). */
    fun onLoadStateChanged(loading: Boolean, info: ImageRequestInfo?) {
    }

    fun onLoadStarted(drawable: Drawable?) {
    }

    fun onLoadingStarted(drawable: Drawable?) {
    }

    fun onStart(drawable: Drawable?) {
    }

    fun onPlaceholder(drawable: Drawable?) {
    }

    fun onLoadingCancelledInUICThread(drawable: Drawable?) {
    }
}
