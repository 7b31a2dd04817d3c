package com.ss.android.uilib.cropiwa.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.ss.android.uilib.cropiwa.config.CropIwaConfig

/**
 * Draws the crop area on the overlay: clears the area out of the dimmed overlay, draws the guide
 * lines inside it and then its frame.
 */
abstract class CropIwaBaseShape(protected val config: CropIwaConfig) {

    fun draw(canvas: Canvas, cropBounds: RectF, clearPaint: Paint, guidePaint: Paint, framePaint: Paint) {
        drawClearRect(canvas, cropBounds, clearPaint)
        drawClipped(canvas, cropBounds, guidePaint)
        drawFrame(canvas, cropBounds, framePaint)
    }

    abstract fun createMask(): CropIwaShapeMask

    protected abstract fun drawFrame(canvas: Canvas, cropBounds: RectF, paint: Paint)

    protected abstract fun drawClearRect(canvas: Canvas, cropBounds: RectF, clearPaint: Paint)

    /** Guide lines at the thirds of the crop area, when the config shows them. */
    protected open fun drawClipped(canvas: Canvas, cropBounds: RectF, paint: Paint) {
        if (!config.isGuideVisible) {
            return
        }
        val stepX = cropBounds.width() / 3f
        val stepY = cropBounds.height() / 3f
        for (i in 1..2) {
            val x = cropBounds.left + stepX * i
            val y = cropBounds.top + stepY * i
            canvas.drawLine(x, cropBounds.top, x, cropBounds.bottom, paint)
            canvas.drawLine(cropBounds.left, y, cropBounds.right, y, paint)
        }
    }
}
