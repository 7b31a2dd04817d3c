/*
 * Helpers for ImageView. One maps the view's scale type to a Glide bitmap transformation. The
 * other puts a loaded resource into the view and can start its animation.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter

/**
 *  对于已经支持getScaleType的ImageView
 */
internal fun ImageView.getTransformationByScaleType(): Transformation<Bitmap>? {
    // FIT_START and FIT_END share FitCenter, and FIT_XY gets CenterInside. Other types, such as
    // CENTER or MATRIX, give null, so no transformation is applied.
    return when (this.scaleType) {
        ImageView.ScaleType.CENTER_CROP -> CenterCrop()
        ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
        ImageView.ScaleType.FIT_CENTER -> FitCenter()
        ImageView.ScaleType.FIT_END -> FitCenter()
        ImageView.ScaleType.FIT_START -> FitCenter()
        ImageView.ScaleType.FIT_XY -> CenterInside()
        else -> null
    }
}
/**
 * 设置图片
 */
fun ImageView.setResource(resource: Any?, isAnimatable: Boolean) {
    // A resource that is neither a Drawable nor a Bitmap leaves the view unchanged.
    when {
        resource == null -> this.setImageDrawable(null)
        resource is Drawable -> this.setImageDrawable(resource)
        resource is Bitmap -> this.setImageBitmap(resource)
    }
    // Runs after the image is set. For example, an animated drawable is shown either way but
    // starts only when isAnimatable is true.
    if (resource is Animatable && isAnimatable) {
        resource.start()

    }
}
