/*
 * Horizontal progress bar. onDraw splits the width at the progress fraction, filling the left part
 * with the progress color and the rest with the background color. Setting progress redraws the
 * view, and an XML attribute can supply its starting value.
 */
package com.ss.android.application.article.portrait.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable

class IndicatorLine @JvmOverloads constructor(context: Context,
                    attrs: AttributeSet?,
                    defAttr: Int = 0
) : View(context, attrs, defAttr) {
    /**
     * Read as a fraction of the width and not clamped, so values outside 0..1 move the split point
     * past the view's edges.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    private val backgroundColor = resources.getColor(R.color.C4_test)
    private val progressColor = resources.getColor(R.color.C7_test)
    private val paint = Paint()
    private var clipRect = Rect()
    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, styleable.IndicatorLine)
            progress = ta.getFloat(styleable.IndicatorLine_indicatorLineProgress, 0f)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = backgroundColor
        // With width 200 and progress 0.25, the split falls at x = 50: background covers 50..200
        // and progress covers 0..50.
        clipRect.left = (width * progress).toInt()
        clipRect.top = 0
        clipRect.right = width
        clipRect.bottom = height
        canvas?.drawRect(clipRect, paint)

        // Reuses the same Rect with top and bottom unchanged, so only left and right need
        // resetting.
        clipRect.left = 0
        clipRect.right = (width * progress).toInt()
        paint.color = progressColor
        canvas?.drawRect(clipRect, paint)
    }
}
