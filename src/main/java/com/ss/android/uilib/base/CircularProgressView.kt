package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * A ring that shows progress: a turning arc while the progress is unknown, and after
 * [setProgress] an arc of that many percent.
 */
open class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val bounds = RectF()

    /** Percent done, or a negative value while unknown. */
    private var progress = -1f

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** The width of the ring in pixels. */
    fun setThickness(thickness: Int) {
        paint.strokeWidth = thickness.toFloat()
        invalidate()
    }

    fun setProgress(percent: Int) = setProgress(percent.toFloat())

    fun setProgress(percent: Float) {
        progress = percent.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        bounds.set(paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset)
        if (progress >= 0) {
            canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, paint)
        } else {
            val start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f
            canvas.drawArc(bounds, start, 270f, false, paint)
            if (isShown) postInvalidateOnAnimation()
        }
    }
}
