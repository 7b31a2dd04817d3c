package com.ss.android.utils.kit

import android.graphics.Bitmap

object BitmapUtils {
    /** A copy of [bitmap] scaled (filtered) to [width] x [height] px; the original is kept. */
    @JvmStatic
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)
}
