package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import java.io.File
import org.json.JSONObject

/**
 * One load of a picture, built by chained calls: what to load, how ([option] and the shortcuts
 * beside it), who hears the end ([listener]), then where it goes: into a view, to the callback
 * alone ([submit]), or only into the cache ([preload]).
 */
interface ImageRequest<T> {

    fun load(url: String?): ImageRequest<T>

    fun load(uri: Uri?): ImageRequest<T>

    fun load(file: File?): ImageRequest<T>

    fun load(source: ImageSource?): ImageRequest<T>

    fun load(bytes: ImageSourceBytes?): ImageRequest<T>

    fun load(@DrawableRes resId: Int): ImageRequest<T>

    /** The model's log_extra, reported with this load to the load monitors (call it after load). */
    fun setLogExtra(logExtra: JSONObject?): ImageRequest<T>

    /** Lays the values that [option] sets over this load's. */
    fun option(option: ImageOption?): ImageRequest<T>

    fun placeholder(@DrawableRes resId: Int): ImageRequest<T>

    fun placeholder(drawable: Drawable?): ImageRequest<T>

    fun error(@DrawableRes resId: Int): ImageRequest<T>

    fun centerCrop(): ImageRequest<T>

    fun resize(width: Int, height: Int): ImageRequest<T>

    fun skipMemoryCache(): ImageRequest<T>

    fun listener(callback: ImageLoadCallback<T>?): ImageRequest<T>

    fun withCallback(callback: ImageLoadCallback<T>?): ImageRequest<T> = listener(callback)

    fun setCallback(callback: ImageLoadCallback<T>?): ImageRequest<T> = listener(callback)

    fun callback(callback: ImageLoadCallback<T>?): ImageRequest<T> = listener(callback)

    fun loadCallback(callback: ImageLoadCallback<T>?): ImageRequest<T> = listener(callback)

    /** The callback hears how the load ends, with no view to show it. */
    fun into(callback: ImageLoadCallback<T>?): ImageRequest<T> = listener(callback)

    /** Starts the load for [callback] alone (see [submit]). */
    fun load(callback: ImageLoadCallback<T>?): ImageRequestInfo? = listener(callback).submit()

    fun setOption(option: ImageOption?): ImageRequest<T> = option(option)

    fun options(option: ImageOption?): ImageRequest<T> = option(option)

    fun circleCrop(): ImageRequest<T> = option(ImageOption().setDownSampleStrategy(null).setCircleCrop(true))

    fun into(view: ImageView?)

    fun into(view: View?)

    /** Loads for the listener alone; null without a listener. */
    fun submit(): ImageRequestInfo?

    fun start(): ImageRequestInfo? = submit()

    fun execute(): ImageRequestInfo? = submit()

    /** Loads into the cache only. */
    fun preload(): ImageRequestInfo
}
