package com.ss.android.framework.imageloader.base.callback

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo

/**
 * Hears how one load ends. [isPreview] is true for the result of the load's preview request (a
 * smaller picture that shows until the real one arrives).
 */
interface ImageLoadCallback<T> {

    fun onResourceReady(resource: T, isPreview: Boolean, info: ImageRequestInfo?)

    /** Callers that only wait for the picture need not handle a failure. */
    fun onLoadFailed(isPreview: Boolean, info: ImageRequestInfo?) {
    }

    /** The view shows [drawable] (the placeholder, or nothing) in place of a picture. */
    fun onDrawableChanged(drawable: Drawable?) {
    }
}
