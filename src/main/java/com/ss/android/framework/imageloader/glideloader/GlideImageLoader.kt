/*
 * Wraps a Glide RequestManager to serve this loader's request interface. Pausing, resuming and
 * releasing pass straight to the manager. Each as* method starts a GlideImageRequest that holds
 * the matching Glide builder, the resource class and the result of copying the base loader's
 * requestOption. Each load overload builds on asDrawable(). Per-view pause and resume act on the
 * Glide request stored in the view's tag, and clearTarget moves clearing onto the main thread.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.Target
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderRequestBase
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import java.io.File

/**
 *  Glide image loader
 *
 */
class GlideImageLoader(requestManager: RequestManager, baseImageLoader: BaseImageLoader) :
    ImageLoaderRequestBase(baseImageLoader), ImageRequestBuilder {

    /**
     * Glide manager that pausing, clearing and the as* builders forward to.
     */
    val delegate: RequestManager = requestManager

    /**
     * Bound to the main looper so that clearTarget runs Glide's clear on the main thread, whatever
     * thread calls it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun pauseRequests() {
        this.delegate.pauseRequests()
    }

    override fun resumeRequests() {
        this.delegate.resumeRequests()
    }

    override fun isPaused(): Boolean {
        return this.delegate.isPaused
    }

    override fun release(view: View) {
        this.delegate.clear(view)
    }

    override fun asBitmap(): ImageRequest<Bitmap> {
        // The request starts with no model; a model is given through its load methods, as the load
        // overloads below do.
        return GlideImageRequest(
            model = null,
            requestManager = this,
            requestBuilder = this.delegate.asBitmap(),
            resourceClass = Bitmap::class.java,
            imageOption = super.requestOption.copy()
        )
    }

    override fun asFile(): ImageRequest<File> {
        return GlideImageRequest(
            model = null,
            requestManager = this,
            requestBuilder = this.delegate.asFile(),
            resourceClass = File::class.java,
            imageOption = super.requestOption.copy()
        )
    }

    override fun asDrawable(): ImageRequest<Drawable> {
        return GlideImageRequest(
            model = null,
            requestManager = this,
            requestBuilder = this.delegate.asDrawable(),
            resourceClass = Drawable::class.java,
            imageOption = requestOption.copy()
        )
    }

    /**
     * clear for target
     */
    fun clearTarget(imageInfo: ImageRequestInfo?) {
        // Only infos that are also Glide targets, such as the view and simple targets, are
        // cleared; any other info is ignored.
        if (imageInfo is Target<*>) {
            // The clear is always posted, even from the main thread, so it runs after the current
            // message. An exception is passed to errorMonitor, if one is set, instead of escaping
            // into the looper.
            mainHandler.post {
                try {
                    this.delegate.clear(imageInfo)
                } catch (e: Exception) {
                    BaseImageLoader.errorMonitor?.reportError(e)
                }
            }
        }
    }

    override fun resume(view: View) {
        // Reads the request Glide's CustomViewTarget keeps under this tag id. A missing tag, or
        // one that is not a Request, gives null, and the call does nothing.
        val request = view.getTag(R.id.glide_custom_view_target_tag) as? Request
        // A paused request was cleared; only such a request begins again.
        if (request != null && request.isCleared) {
            request.begin()
        }
    }

    /**
     * Clearing here is what marks the request as cleared, which lets resume begin it again.
     */
    override fun pause(view: View) {
        val request = view.getTag(R.id.glide_custom_view_target_tag) as? Request
        request?.clear()
    }

    /**
     * Each load overload is shorthand for asDrawable() followed by the same load on that request.
     */
    override fun load(url: String?): ImageRequest<Drawable> {
        return asDrawable().load(url)
    }

    override fun load(resourceId: Int): ImageRequest<Drawable> {
        return asDrawable().load(resourceId)
    }

    override fun load(file: File?): ImageRequest<Drawable> {
        return asDrawable().load(file)
    }

    override fun load(imageSource: ImageSource?): ImageRequest<Drawable> {
        return asDrawable().load(imageSource)
    }

    override fun load(uri: Uri?): ImageRequest<Drawable> {
        return asDrawable().load(uri)
    }

}
