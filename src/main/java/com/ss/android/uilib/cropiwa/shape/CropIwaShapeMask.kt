package com.ss.android.uilib.cropiwa.shape

import android.graphics.Bitmap

/**
 * Turns the cropped rectangle into the shape's final image.
 */
interface CropIwaShapeMask {
    fun applyMaskTo(croppedRegion: Bitmap): Bitmap
}
