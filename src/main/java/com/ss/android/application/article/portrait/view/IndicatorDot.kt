package com.ss.android.application.article.portrait.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable

class IndicatorDot @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val INDICATOR_DOT_STATUS_INDETERMINATE = 1

        const val INDICATOR_DOT_STATUS_DETERMINE = 2
    }

    /**
     * Defaults to INDETERMINATE (1); only DETERMINE (2) adds the filled centre dot.
     */
    var status: Int = 1
    private val paint = Paint()

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, styleable.IndicatorDot)
            status = ta.getInt(styleable.IndicatorDot_indicatorDotStatus, INDICATOR_DOT_STATUS_INDETERMINATE)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        val centerX = width * 0.5f
        val centerY = height * 0.5f
        // Half the smaller side, so the circle fits a non-square view.
        val r = if (centerX < centerY) centerX else centerY
        paint.reset()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f.dpToPx()
        paint.color = resources.getColor(R.color.C4_test)
        paint.isAntiAlias = true
        // Inset by half the stroke so the ring stays inside the view. At density 2 in a 40px view,
        // the stroke is 2px and the drawn radius is 19.
        canvas?.drawCircle(centerX, centerY, r - paint.strokeWidth * 0.5f, paint)

        if (status == INDICATOR_DOT_STATUS_DETERMINE) {
            val filledR = 3f.dpToPx()
            // Reset so the fill pass inherits nothing from the stroke pass.
            paint.reset()
            paint.style = Paint.Style.FILL
            paint.color = resources.getColor(R.color.C7_test)
            paint.isAntiAlias = true
            canvas?.drawCircle(centerX, centerY, filledR, paint)
        }
    }

    /**
     * The +0.5 rounds to the nearest whole pixel before truncation, so 1dp at density 2 gives
     * 2px.
     */
    private fun Float.dpToPx() =
            (this * resources.displayMetrics.density + 0.5f).toInt().toFloat()
}
