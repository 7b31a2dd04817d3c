/*
 * Draws a translucent white diagonal band over the picture while shining is on. onSizeChanged
 * builds the gradient for the view's size, and each onDraw shifts it by the time within the period
 * and asks for another frame.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A badge picture (e.g. of a verified author) that may shine: while shining, a band of light
 * sweeps across it every [SWEEP_PERIOD_MS].
 */
open class ShiningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var shiningEnabled = false
    private val shinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shineMatrix = Matrix()

    fun setBackgroundImg(resId: Int) {
        setImageResource(resId)
    }

    fun setShiningEnabled(enabled: Boolean) {
        if (shiningEnabled == enabled) return
        shiningEnabled = enabled
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shinePaint.shader = LinearGradient(0f, 0f, w / 2f, h.toFloat(),
            intArrayOf(0x00FFFFFF, 0x80FFFFFF.toInt(), 0x00FFFFFF), null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing shines before layout or when there is no picture.
        if (!shiningEnabled || width == 0 || drawable == null) return
        // Fraction of the current period, from 0 to 1: 750 ms into a 1500 ms period gives 0.5.
        val phase = (SystemClock.uptimeMillis() % SWEEP_PERIOD_MS) / SWEEP_PERIOD_MS.toFloat()
        // The offset runs from -width/2 to 1.5 times the width; a width of 100 at phase 0.5 gives
        // 50.
        shineMatrix.setTranslate(-width / 2f + phase * width * 2, 0f)
        shinePaint.shader?.setLocalMatrix(shineMatrix)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shinePaint)
        // The frame loop stops while the view is hidden; any later redraw starts it again.
        if (isShown) postInvalidateOnAnimation()
    }

    companion object {
        const val SWEEP_PERIOD_MS = 1500L
    }
}
