/*
 * Draws a white overlay with a transparent rounded rectangle cut out over the whole view. On a
 * size change it allocates an off-screen bitmap the size of the view. onDraw fills that bitmap
 * white, clears a rounded rectangle in it with a CLEAR-mode paint, then draws it onto the view's
 * canvas. The corner radius is capped by the cornerPadding attribute and by half the shorter side.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.pagenewark.business.R.styleable

class TransparentCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    private var maskBitmap: Bitmap? = null
    private var maskCanvas: Canvas? = null
    private val rect = RectF()

    //圆角补偿
    private var cornerPadding = 0

    init {
        paint.apply {
            isAntiAlias = true
            // CLEAR makes drawing with this paint erase pixels in the mask instead of painting
            // them.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        attrs?.apply {
            with(context.obtainStyledAttributes(this, styleable.TransparentCircleView)) {
                cornerPadding = getDimensionPixelOffset(0, 0)
                recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A zero width or height skips allocation and leaves any earlier bitmap and rect in place.
        if ((w != oldw || h !=oldh) && h > 0 && w > 0) {
            //创建bitmap
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also {
                maskCanvas = Canvas(it)
            }

            rect.apply {
                left = 0F
                top = 0F
                right = width.toFloat()
                bottom = height.toFloat()
            }
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas?) {
        val minCornerRadius = getMinCornerRadius()

        canvas?.apply {
            save()
            // Erasing first drops the previous frame's contents before the mask is redrawn.
            maskBitmap?.eraseColor(Color.TRANSPARENT)
            maskCanvas?.drawColor(Color.WHITE)
            maskCanvas?.drawRoundRect(rect, minCornerRadius, minCornerRadius, paint)
            drawBitmap(maskBitmap, 0F, 0F, null)
            restore()
        }
    }

    /**
     * 圆角不能大于长度或者高度的一半
     */
    private fun getMinCornerRadius(): Float {
        // The smaller of half the shorter side and cornerPadding wins: a 100x60 view with
        // cornerPadding 40 gets radius 30, and with cornerPadding 20 it gets 20.
        val rawRadius = (if (width > height) height else width) * 0.5F
        return if (rawRadius > cornerPadding) cornerPadding.toFloat() else rawRadius
    }

}
