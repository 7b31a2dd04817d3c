/*
 * Declares how an ImageView gets styled: resolveStyleRes maps an integer style level to an Int
 * resource value, and the other calls apply, toggle tint, clear, reset or remove a style.
 */
package com.bytedance.i18n.business.video.facade.service.image

import android.widget.ImageView

interface ImageStyler {
    fun resolveStyleRes(styleLevel: Int) : Int

    fun applyDefaultStyle(imageView: ImageView)

    fun applyStyleLevel(imageView: ImageView, styleLevel: Int)

    fun applyStyleEnabled(imageView: ImageView, enableTintColor: Boolean)

    fun clearStyle(imageView: ImageView)

    fun resetStyle(imageView: ImageView, enableTintColor: Boolean)

    fun removeStyle(imageView: ImageView)
}
