package com.ss.android.framework.imageloader.base.size

import android.content.res.Resources

/**
 * Sizes for pictures that have no view to fit: the screen's width, and a cap that no decoded
 * picture passes.
 */
object ImageSizeUtils {
    private const val MAX_SIZE = 4096

    @JvmStatic
    fun getDefaultSize(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getMaxSize(): Int = MAX_SIZE
}
