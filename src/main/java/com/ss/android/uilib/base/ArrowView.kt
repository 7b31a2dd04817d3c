/*
 * Draws a filled triangle spanning the whole view, base along the bottom edge and tip at the top
 * center, in the arrow_color resource color.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.mynews.br.R

class ArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attrs, defStyle) {
    var paint: Paint = Paint()
    var leftMargin = 0
    var mWidth = 0

    init {
        paint.style = Paint.Style.FILL
        paint.color = context.resources.getColor(R.color.arrow_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArrow(canvas)
    }

    /**
     * The path is rebuilt on every draw from the current size; a 20 by 10 view gives points
     * (0,10), (10,0) and (20,10).
     */
    private fun drawArrow(canvas: Canvas?) {
        val p = Path()
        p.moveTo(0f, height.toFloat())
        p.lineTo((width / 2).toFloat(), 0f)
        p.lineTo(width.toFloat(), height.toFloat())
        p.close()
        p.setFillType(Path.FillType.WINDING)
        canvas?.drawPath(p, paint)
    }
}
