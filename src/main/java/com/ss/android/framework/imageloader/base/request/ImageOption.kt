package com.ss.android.framework.imageloader.base.request

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.ss.android.framework.imageloader.base.model.ImageSource

/**
 * How one picture is loaded and shown: placeholder, error picture, caching, size, crop and corners,
 * priority, and an optional preview picture that shows until the real one arrives. An unset value
 * (null) leaves the loader's default; [mergeFrom] lays the set values of another option over
 * these.
 */
open class ImageOption {

    private var placeholderRes: Int? = null
    private var placeholder: Drawable? = null
    private var errorRes: Int? = null
    private var skipMemoryCache: Boolean? = null
    private var skipDiskCache: Boolean? = null
    private var noRetry: Boolean? = null
    private var aspectRatio: Float? = null
    private var format: ImageFormat? = null
    private var requestModel: RequestModel? = null
    private var width = 0
    private var height = 0
    private var priority: Priority? = null
    private var downSampleStrategy: DownSampleStrategy? = null
    private var decodeFormat: ImageDecodeFormat? = null
    private var circleCrop: Boolean? = null
    private var centerCrop: Boolean? = null
    private var roundedCorners: RoundedCorners? = null

    /** The radii of a picture's corners, as [android.graphics.Path.addRoundRect] takes them. */
    class RoundedCorners(private val radii: FloatArray) {
        fun getRadii(): FloatArray = radii
    }

    fun setPlaceholderRes(@DrawableRes res: Int?): ImageOption = apply { placeholderRes = res }

    fun getPlaceholderRes(): Int? = placeholderRes

    fun setPlaceholder(drawable: Drawable?): ImageOption = apply { placeholder = drawable }

    fun getPlaceholder(): Drawable? = placeholder

    fun setErrorRes(@DrawableRes res: Int?): ImageOption = apply { errorRes = res }

    fun getErrorRes(): Int? = errorRes

    fun setSkipMemoryCache(skip: Boolean): ImageOption = apply { skipMemoryCache = skip }

    fun getSkipMemoryCache(): Boolean? = skipMemoryCache

    fun setSkipDiskCache(skip: Boolean): ImageOption = apply { skipDiskCache = skip }

    fun getSkipDiskCache(): Boolean? = skipDiskCache

    /** Loads the picture anew, past both caches. */
    fun setIgnoreCache(ignore: Boolean): ImageOption = apply {
        skipMemoryCache = ignore
        skipDiskCache = ignore
    }

    fun setNoRetry(noRetry: Boolean): ImageOption = apply { this.noRetry = noRetry }

    fun isNoRetry(): Boolean = noRetry == true

    /** Width divided by height; with one side known the other follows (see [applyAspectRatio]). */
    fun setAspectRatio(ratio: Float): ImageOption = apply { aspectRatio = ratio }

    fun getAspectRatio(): Float? = aspectRatio

    /** Sets the unknown side of the size from the known one and the aspect ratio. */
    fun applyAspectRatio() {
        val ratio = aspectRatio ?: return
        if (ratio <= 0f) return
        if (width > 0 && height <= 0) {
            height = (width / ratio).toInt()
        } else if (height > 0 && width <= 0) {
            width = (height * ratio).toInt()
        }
    }

    fun setFormat(format: ImageFormat): ImageOption = apply { this.format = format }

    /** Whether an animated picture is played (see [ImageFormat.GIF]). */
    fun isWrapGif(): Boolean = format == ImageFormat.GIF

    /** A picture to load first, as a preview of the real one. */
    fun setSource(source: ImageSource?): ImageOption = apply {
        requestModel = source?.let { RequestModel(it).apply { tag = com.ss.android.framework.imageloader.base.statistics.ExtraInfo(true) } }
    }

    fun getRequestModel(): RequestModel? = requestModel

    fun setSize(width: Int, height: Int): ImageOption = apply {
        this.width = width
        this.height = height
    }

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun setPriority(priority: Priority?): ImageOption = apply { this.priority = priority }

    fun getPriority(): Priority? = priority

    fun setDownSampleStrategy(strategy: DownSampleStrategy?): ImageOption = apply { downSampleStrategy = strategy }

    /** Unset, the app's own sample size (DEFAULT) applies; merging an unset one changes nothing. */
    fun getDownSampleStrategy(): DownSampleStrategy? = downSampleStrategy ?: DownSampleStrategy.DEFAULT

    fun setDecodeFormat(format: ImageDecodeFormat?): ImageOption = apply { decodeFormat = format }

    fun getDecodeFormat(): ImageDecodeFormat? = decodeFormat

    fun setCircleCrop(crop: Boolean): ImageOption = apply { circleCrop = crop }

    fun getCircleCrop(): Boolean? = circleCrop

    /** A set circle crop (even one turned off) takes the place of the view's own scale type. */
    fun isUseCircleCrop(): Boolean = circleCrop != null

    fun setCenterCrop(crop: Boolean): ImageOption = apply { centerCrop = crop }

    fun getCenterCrop(): Boolean? = centerCrop

    fun setRoundedCorners(radii: FloatArray?): ImageOption = apply { roundedCorners = radii?.let { RoundedCorners(it) } }

    fun getRoundedCorners(): RoundedCorners? = roundedCorners

    /** Lays the values that [other] sets over these; returns this option. */
    fun mergeFrom(other: ImageOption): ImageOption {
        other.placeholderRes?.let { placeholderRes = it }
        other.placeholder?.let { placeholder = it }
        other.errorRes?.let { errorRes = it }
        other.skipMemoryCache?.let { skipMemoryCache = it }
        other.skipDiskCache?.let { skipDiskCache = it }
        other.noRetry?.let { noRetry = it }
        other.aspectRatio?.let { aspectRatio = it }
        other.format?.let { format = it }
        other.requestModel?.let { requestModel = it }
        if (other.width > 0 || other.height > 0) {
            width = other.width
            height = other.height
        }
        other.priority?.let { priority = it }
        other.downSampleStrategy?.let { downSampleStrategy = it }
        other.decodeFormat?.let { decodeFormat = it }
        other.circleCrop?.let { circleCrop = it }
        other.centerCrop?.let { centerCrop = it }
        other.roundedCorners?.let { roundedCorners = it }
        return this
    }

    fun copy(): ImageOption = ImageOption().mergeFrom(this)

    override fun toString(): String =
        "ImageOption(size=${width}x$height, placeholder=$placeholderRes, error=$errorRes, " +
            "skipMemory=$skipMemoryCache, skipDisk=$skipDiskCache, priority=$priority, preview=$requestModel)"
}
