/*
 * Draws and masks a plain rectangular crop area: the frame, the cleared area and the clip all use
 * the crop bounds as a rectangle, and the mask returns the cropped bitmap unchanged.
 */
package com.ss.android.uilib.cropiwa.shape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.ss.android.uilib.cropiwa.config.CropIwaConfig

class CropIwaExpandRectShape(config: CropIwaConfig) : CropIwaBaseShape(config) {

    private val path: Path = Path()

    override fun createMask(): CropIwaShapeMask {
        return RectShapeMask()
    }

    override fun drawFrame(canvas: Canvas, cropBounds: RectF, paint: Paint) {
        canvas.drawRect(cropBounds, paint)
    }

    override fun drawClearRect(canvas: Canvas, cropBounds: RectF, clearPaint: Paint) {
        clearPaint.let {
            canvas.drawRect(cropBounds, it)
        }
    }

    override fun drawClipped(canvas: Canvas, cropBounds: RectF, paint: Paint) {
        // The one Path is reused across calls, so rewind drops the previous rectangle before the
        // current bounds are added; the save/restore pair keeps the clip from affecting later
        // drawing.
        path.rewind()
        path.addRect(cropBounds, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.drawClipped(canvas, cropBounds, paint)
        canvas.restore()
    }

    private class RectShapeMask : CropIwaShapeMask {
        override fun applyMaskTo(croppedRegion: Bitmap): Bitmap {
            return croppedRegion // leave the rectangle as is
        }
    }

}
