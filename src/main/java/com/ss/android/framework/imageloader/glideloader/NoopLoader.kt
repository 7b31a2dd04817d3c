/*
 * Stands in for a request builder whenever Glide.with fails in GlideLoader. Each load and as-call
 * returns an inert GlideRequest, and the view and pause hooks do nothing.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.request.ImageRequest
import java.io.File

/** Fallback used when Glide cannot be obtained; every request does nothing. */
object NoopLoader : ImageRequestBuilder {
    /**
     * This overload builds a new GlideRequest on each call, while the others share instances;
     * either way the request does nothing.
     */
    override fun load(resId: Int): ImageRequest<Drawable> = GlideRequest<Drawable>()

    /**
     * The shared drawableRequest keeps no settings, so handing it to every caller lets nothing
     * pass between them.
     */
    override fun load(file: File?): ImageRequest<Drawable> = GlideRequest.drawableRequest

    override fun load(source: ImageSource?): ImageRequest<Drawable> = GlideRequest.drawableRequest

    override fun load(s: String?): ImageRequest<Drawable> = GlideRequest.drawableRequest

    override fun load(uri: Uri?): ImageRequest<Drawable> = GlideRequest.drawableRequest

    override fun asBitmap(): ImageRequest<Bitmap> = GlideRequest.bitmapRequest

    override fun asDrawable(): ImageRequest<Drawable> = GlideRequest.drawableRequest

    override fun asFile(): ImageRequest<File> = GlideRequest.fileRequest

    /**
     * release, pause and resume find no request on the view to act on, so they do nothing.
     */
    override fun release(view: View) {
    }

    override fun pause(view: View) {
    }

    override fun resume(view: View) {
    }

    /**
     * A loader that never starts work has nothing to pause or resume, and is never paused.
     */
    override fun pauseRequests() {
    }

    override fun resumeRequests() {
    }

    /**
     * Stays false even after pauseRequests, since that call records nothing.
     */
    override fun isPaused(): Boolean = false

}
