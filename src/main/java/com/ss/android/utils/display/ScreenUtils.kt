package com.ss.android.utils.display

import android.graphics.Point
import android.view.Display

object ScreenUtils {
    /** Puts the whole size of the display (system bars included) into [size]. */
    @JvmStatic
    fun getScreenSize(display: Display, size: Point) {
        display.getRealSize(size)
    }
}
