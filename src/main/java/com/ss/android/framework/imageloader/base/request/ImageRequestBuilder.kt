package com.ss.android.framework.imageloader.base.request

/**
 * An [ImageOption] that views take for their loads, built with the corner radii of the picture
 * (eight values, an x and y pair for each corner from the top left, clockwise).
 */
open class ImageRequestBuilder : ImageOption() {

    fun roundedCorners(radii: FloatArray?): ImageRequestBuilder = apply { setRoundedCorners(radii) }

    fun cornerRadii(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun roundCorners(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun setCorners(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun setCornerRadii(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun setCornersRadii(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun setRadii(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)

    fun transform(radii: FloatArray?): ImageRequestBuilder = roundedCorners(radii)
}
