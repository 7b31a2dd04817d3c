/*
 * Draws a faint full ring as the track and, over it, a white arc whose sweep is the progress times
 * 360 degrees, starting at the top. setProgress clamps the value and asks for a redraw, so each
 * frame shows the latest value.
 */
package com.ss.android.uilib.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top as the progress goes from 0 to 1. */
class CircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var progress = 0f
    private val stroke = 3 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = 0x33FFFFFF
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = 0xFFFFFFFF.toInt()
    }
    private val bounds = RectF()

    /**
     * Values outside 0..1 are clamped, so 1.5 draws a full ring and -0.2 draws no arc.
     */
    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so the oval is inset by half the stroke width; without
        // the inset, half of the ring would be cut off at the view's edges.
        bounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawOval(bounds, trackPaint)
        // -90 degrees is the top; a progress of 0.25 sweeps 90 degrees clockwise, to the
        // right-hand side.
        canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint)
    }
}
