/*
 * Implements ImageRequest as an inert request. Every builder method ignores its argument and
 * returns the same object, and into does nothing. Because it holds no state, the companion's
 * shared instances can be handed to any number of callers, as NoopLoader does, without one
 * caller's settings reaching another.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.ImageOption
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import java.io.File
import org.json.JSONObject

class GlideRequest<ResourceType> : ImageRequest<ResourceType> {
    /**
     * Returning this keeps chains working: load(url).placeholder(id).into(view) runs to the end
     * and has no effect.
     */
    override fun load(bytes: ImageSourceBytes?): ImageRequest<ResourceType> = this

    override fun listener(callback: ImageLoadCallback<ResourceType>?): ImageRequest<ResourceType> = this

    override fun placeholder(resId: Int): ImageRequest<ResourceType> = this

    override fun placeholder(drawable: Drawable?): ImageRequest<ResourceType> = this

    override fun error(resId: Int): ImageRequest<ResourceType> = this

    override fun centerCrop(): ImageRequest<ResourceType> = this

    override fun resize(width: Int, height: Int): ImageRequest<ResourceType> = this

    override fun option(option: ImageOption?): ImageRequest<ResourceType> = this

    override fun skipMemoryCache(): ImageRequest<ResourceType> = this

    override fun setLogExtra(logExtra: JSONObject?): ImageRequest<ResourceType> = this

    override fun load(resId: Int): ImageRequest<ResourceType> = this

    override fun load(file: File?): ImageRequest<ResourceType> = this

    override fun load(url: String?): ImageRequest<ResourceType> = this

    override fun load(uri: Uri?): ImageRequest<ResourceType> = this

    override fun load(source: ImageSource?): ImageRequest<ResourceType> = this

    override fun into(view: View?) {}

    override fun into(view: ImageView?) {}

    /**
     * No request is ever made: there is no load for a callback, and the preload's handle has
     * nothing to clear.
     */
    override fun submit(): ImageRequestInfo? = null

    /**
     * Returns one shared handle whose clear does nothing, so preload never yields null, unlike
     * submit.
     */
    override fun preload(): ImageRequestInfo = NOTHING

    companion object {
        private val NOTHING = object : ImageRequestInfo {
            override fun clear() {}
        }
        /**
         * One instance per result type, so the File, Drawable and Bitmap entry points can each
         * return a request of the matching type.
         */
        val fileRequest = GlideRequest<File>()
        val drawableRequest = GlideRequest<Drawable>()
        val bitmapRequest = GlideRequest<Bitmap>()
    }
}
