/*
 * Clips the canvas to a rounded rectangle the size of the view before the image view draws, then
 * restores the canvas so the clip does not reach later drawing. A radius of zero or less skips the
 * clip altogether.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

/**
 * An image view whose picture, placeholder included, is clipped to a rectangle with rounded
 * corners (4dp unless [setCornerRadius] says otherwise).
 */
open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val clipRect = RectF()
    /**
     * 4dp in pixels, for example 12 at density 3.
     */
    private var cornerRadius = 4 * resources.displayMetrics.density

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    fun getCornerRadius(): Float = cornerRadius

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius <= 0f) {
            super.onDraw(canvas)
            return
        }
        // The path is rebuilt on every draw, so it follows the view's current size.
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Restoring to the count saved before the clip also pops any saves that the parent's
        // drawing leaves behind.
        val saved = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
