package com.ss.android.framework.imageloader.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.annotation.DrawableRes
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.request.ImageRequest
import java.io.File

/**
 * Returned by ImageLoaderService.with. ImageLoaderView calls one load overload, then option,
 * loadCallback and into on the result.
 */
interface ImageRequestBuilder {
    /** Add resource id */
    fun load(@DrawableRes resourceId: Int) : ImageRequest<Drawable>

    /** Add url */
    fun load(source: ImageSource?): ImageRequest<Drawable>

    /** Add url */
    fun load(uri: Uri?): ImageRequest<Drawable>

    /** Add local File */
    fun load(file: File?): ImageRequest<Drawable>

    /** Add url */
    fun load(url: String?): ImageRequest<Drawable>

    fun fromUrl(url: String?): ImageRequest<Drawable> = load(url)

    /** Add the urls of one picture */
    fun loadUrlList(source: ImageSource?): ImageRequest<Drawable> = load(source)

    /** Cancel image request */
    fun release(view: View)

    fun clear(view: View) = release(view)

    /**
     * pause and resume take the view the request was bound to. ImageLoaderView passes itself both
     * to with and to these calls.
     */
    fun pause(view: View)

    fun resume(view: View)

    /** Start the request, return as Bitmap */
    fun asBitmap(): ImageRequest<Bitmap>

    /** Start the request, return as Drawable */
    fun asDrawable(): ImageRequest<Drawable>

    /** Start the request, get cache file only */
    fun asFile(): ImageRequest<File>


    /** Pause every request of the page that this builder was made for. */
    fun pauseRequests()

    /** Start again the paused requests of that page. */
    fun resumeRequests()

    fun isPaused(): Boolean

}
