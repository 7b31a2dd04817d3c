package com.ss.android.uilib.roundimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

/**
 * A round portrait with a ring around it, [borderWidth] pixels wide (0 for none) in [borderColor];
 * the picture itself is loaded round with the chain's circleCrop.
 */
class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var borderWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var borderColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderWidth <= 0f) return
        borderPaint.strokeWidth = borderWidth
        borderPaint.color = borderColor
        val radius = minOf(width, height) / 2f - borderWidth / 2
        canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
    }
}
