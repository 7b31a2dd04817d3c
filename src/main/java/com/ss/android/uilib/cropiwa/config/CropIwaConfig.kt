package com.ss.android.uilib.cropiwa.config

import android.graphics.Color
import com.ss.android.uilib.cropiwa.AspectRatio
import com.ss.android.uilib.cropiwa.shape.CropIwaBaseShape
import com.ss.android.uilib.cropiwa.shape.CropIwaExpandRectShape

/**
 * The crop overlay's settings. Changes show once [apply] is called.
 */
class CropIwaConfig internal constructor(private val onApply: () -> Unit) {
    /** A rectangle unless set otherwise. */
    var shape: CropIwaBaseShape = CropIwaExpandRectShape(this)

    /** Null keeps the crop area square. */
    var aspectRatio: AspectRatio? = null
        private set

    /** Part of the view, 0-1, that the crop area spans along its limiting side. */
    var cropScale: Float = 0.8f
        private set

    var isBorderScalable: Boolean = true
    var isGuideVisible: Boolean = true
    var overlayColor: Int = Color.argb(0x99, 0, 0, 0)
    var borderColor: Int = Color.WHITE
    var guideColor: Int = Color.argb(0x80, 0xff, 0xff, 0xff)

    fun setAspectRatio(ratio: AspectRatio?): CropIwaConfig {
        aspectRatio = ratio
        return this
    }

    fun setCropScale(scale: Float): CropIwaConfig {
        cropScale = scale.coerceIn(0.1f, 1f)
        return this
    }

    fun apply() {
        onApply()
    }
}
