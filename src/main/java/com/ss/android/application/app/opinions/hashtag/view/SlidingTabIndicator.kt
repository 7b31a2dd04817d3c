/*
 * A thin view that draws one rounded bar with a two-colour gradient between x edges that are set
 * from outside. setIndicatorPosition stores the edges and the direction, then invalidates. draw
 * rebuilds the rect and the shader from those stored values on every frame.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class SlidingTabIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var startX: Float = 0f
    private var endX: Float = 0f
    private var reversed = false
    var rect: RectF = RectF()
    val paint: Paint = Paint()
    val startColor = Color.parseColor("#FF585B")
    val endColor = Color.parseColor("#FFA93b")

    init {
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.let {
            it.save()
            rect.left = startX
            rect.right = endX
            rect.top = 0f
            // The bar fills the view's full height, and a corner radius of half the height gives
            // it round ends.
            rect.bottom = height.toFloat()
            // When reversed is set, the two colours swap, so the gradient starts from the orange
            // end colour at the left edge.
            val start = if (reversed) endColor else startColor
            val end = if (reversed) startColor else endColor
            // A new shader is made on every draw because the gradient's endpoints follow the bar's
            // current edges.
            paint.shader = LinearGradient(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom,
                start,
                end,
                Shader.TileMode.CLAMP
            )
            it.drawRoundRect(rect, height / 2f, height / 2f, paint)
            it.restore()
        }
    }

    fun setIndicatorPosition(startX: Float, endX: Float, reversed: Boolean) {
        this.startX = startX
        this.endX = endX
        this.reversed = reversed
        invalidate()
    }
}
