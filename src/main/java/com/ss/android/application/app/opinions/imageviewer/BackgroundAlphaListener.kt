package com.ss.android.application.app.opinions.imageviewer

/**
 * The screen behind the image viewer's pages: a page tells it how opaque its dark background is
 * (1 fully shown, 0 gone) while the page closes into the tapped picture.
 */
interface BackgroundAlphaListener {
    fun setBackgroundAlpha(backgroundAlpha: Float)
}
