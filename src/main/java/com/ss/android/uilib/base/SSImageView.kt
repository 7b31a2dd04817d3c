package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.imageloader.base.ImageLoaderView
import java.io.File

/**
 * The app's image view, the base of its own image views; layouts name it for every picture. It
 * loads pictures as [ImageLoaderView] does; the chain below sets the placeholder and the shape
 * (circle, rounded corners, crop, size) and then loads. The callers name some steps in several
 * ways; each name is one step.
 */
open class SSImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageLoaderView(context, attrs, defStyleAttr) {

    /** The picture shown until the image has loaded. */
    fun placeholder(placeholderRes: Int?): SSImageView {
        setPlaceholderRes(placeholderRes)
        return this
    }

    fun placeholder(placeholder: Drawable?): SSImageView {
        setPlaceholder(placeholder)
        return this
    }

    fun withPlaceholder(placeholderRes: Int?): SSImageView = placeholder(placeholderRes)

    fun setPlaceholderImage(placeholderRes: Int?): SSImageView = placeholder(placeholderRes)

    fun placeholderDrawable(placeholder: Drawable?): SSImageView = placeholder(placeholder)

    /** Told when the next load succeeds or fails. */
    fun withCallback(callback: com.ss.android.framework.imageloader.base.callback.DrawableCallback?): SSImageView {
        setDrawableCallback(callback)
        return this
    }

    /** This view, for the chains that ask it for its loader or a request first. */
    fun loader(): SSImageView = this

    fun imageLoader(): SSImageView = this

    fun imageLoaderView(): SSImageView = this

    fun getImageLoaderView(): SSImageView = this

    fun request(): SSImageView = this

    fun newImageRequest(): SSImageView = this

    /** The picture is cut to the largest circle that it holds. */
    fun circleCrop(): SSImageView {
        _imageOption.setCircleCrop(true)
        return this
    }

    fun asCircle(): SSImageView = circleCrop()

    fun circle(): SSImageView = circleCrop()

    /** The picture fills the view and is cut at the sides that overflow. */
    fun centerCrop(): SSImageView {
        _imageOption.setCenterCrop(true)
        return this
    }

    /** All four corners rounded by [radius] pixels. */
    fun roundCorner(radius: Float): SSImageView {
        _imageOption.setRoundedCorners(FloatArray(8) { radius })
        return this
    }

    fun roundCorner(radius: Int): SSImageView = roundCorner(radius.toFloat())

    fun roundedCorners(radius: Float): SSImageView = roundCorner(radius)

    fun roundedCorners(radius: Int): SSImageView = roundCorner(radius.toFloat())

    fun cornerRadius(radius: Float): SSImageView = roundCorner(radius)

    /** The picture is decoded at [width] by [height] pixels. */
    fun resize(width: Int, height: Int): SSImageView {
        setSize(width, height)
        return this
    }

    fun load(url: String?) = loadUrl(url)

    /** A load of [model] (a drawable resource id, url, Uri or File) that starts when given its options. */
    fun load(model: Any?): PendingLoad = PendingLoad(model)

    inner class PendingLoad(private val model: Any?) {
        /** Lays [builder]'s values (the corners, say) over this view's option and starts the load. */
        fun options(builder: com.ss.android.framework.imageloader.base.request.ImageRequestBuilder) {
            setRequestBuilder(builder)
            when (model) {
                is Int -> try {
                    imageLoader.with(this@SSImageView).load(model)
                        .option(_imageOption)
                        .listener(_drawableCallback)
                        .into(this@SSImageView)
                } catch (e: Throwable) {
                    com.ss.android.framework.imageloader.base.BaseImageLoader.errorMonitor?.reportError(e)
                }
                is android.net.Uri -> loadUri(model)
                is File -> loadFile(model)
                else -> loadUrl(model?.toString())
            }
        }
    }

    fun loadModel(url: String?) = loadUrl(url)

    fun loadImage(url: String?) = loadUrl(url)

    fun loadRequest(info: ImageInfo?) = loadModel(info)

    fun setImageFile(file: File?) = loadFile(file)
}
