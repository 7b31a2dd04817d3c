package com.ss.android.uilib.cropiwa

/**
 * Width to height of the crop area, e.g. 45:17.
 */
class AspectRatio(val width: Int, val height: Int) {
    val ratio: Float
        get() = width.toFloat() / height.toFloat()
}
