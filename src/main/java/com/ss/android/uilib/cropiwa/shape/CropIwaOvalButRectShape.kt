/*
 * Frames and clears an oval inside the crop bounds and keeps the thirds guides within that oval.
 * Its mask returns the cropped rectangle unchanged, so the saved image keeps the corners.
 */
package com.ss.android.uilib.cropiwa.shape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.ss.android.uilib.cropiwa.config.CropIwaConfig

/**
 * Shows an oval crop area (as a round avatar will look) but saves the whole rectangle around it.
 */
class CropIwaOvalButRectShape(config: CropIwaConfig) : CropIwaBaseShape(config) {
    private val path = Path()

    override fun createMask(): CropIwaShapeMask = object : CropIwaShapeMask {
        override fun applyMaskTo(croppedRegion: Bitmap): Bitmap = croppedRegion
    }

    override fun drawFrame(canvas: Canvas, cropBounds: RectF, paint: Paint) {
        canvas.drawOval(cropBounds, paint)
    }

    override fun drawClearRect(canvas: Canvas, cropBounds: RectF, clearPaint: Paint) {
        canvas.drawOval(cropBounds, clearPaint)
    }

    override fun drawClipped(canvas: Canvas, cropBounds: RectF, paint: Paint) {
        // One Path is reused on every draw; rewind empties it before the oval for these bounds
        // goes in.
        path.rewind()
        path.addOval(cropBounds, Path.Direction.CW)
        // save and restore limit the oval clip to the guides, so the frame that the base draw()
        // paints next is not clipped.
        canvas.save()
        canvas.clipPath(path)
        super.drawClipped(canvas, cropBounds, paint)
        canvas.restore()
    }
}
