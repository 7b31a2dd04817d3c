/*
 * Draws a dark gradient overlay over the image and cuts a rounded-rectangle hole in it, then
 * reports taps that land inside that hole. onDraw paints the gradient across the whole canvas and
 * then clears the hole area. While holeRect is null, only the image is drawn. The touch listener
 * installed by setHoleAreaClickListener records where the press started. On release it fires the
 * callback when the finger stayed near that start point and ended inside holeRect.
 */
package com.ss.android.buzz.audiocomment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import kotlin.math.abs

class OverlayWithHoleImageView(context: Context, attrs: AttributeSet) : SSImageView(context, attrs) {

    companion object {

    }

    private var holeRect: RectF? = null
    private var cornerRadius = 0f
    /**
     * Vertical gradient from transparent at the top to black at the screen height, clamped beyond
     * that.
     */
    private val gradientShader: Shader = LinearGradient(0f, 0f, 0f, ViewUtils.getScreenHeight(context).toFloat(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

    init {
        // A software layer keeps drawing in the view's own buffer, so the CLEAR mode erases the
        // hole to transparency.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun setHoleAreaClickListener(callBack: () -> Unit) {
        setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private val touchSlop = 200

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return when (event?.action) {
                    // Returning true claims the gesture so the later UP event is delivered, and
                    // the parent is told not to intercept it.
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        parent.requestDisallowInterceptTouchEvent(true)
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        val currentX = event.rawX
                        val currentY = event.rawY
                        if (isInHole(downX, downY, currentX, currentY)) {
                            callBack.invoke()
                        }
                        parent.requestDisallowInterceptTouchEvent(true)
                        true
                    }
                    else -> false
                }
            }

            fun isInHole(downX: Float, downY: Float, upX: Float, upY: Float): Boolean {
                val deltaX = abs(downX - upX)
                val deltaY = abs(downY - upY)
                // Movement on each axis must stay under 200 pixels, so a move of 150 by 40 counts
                // as a tap and 250 by 0 does not.
                return if (deltaX < touchSlop && deltaY < touchSlop) {
                    // Raw Y is measured from the screen top, so the status bar height is
                    // subtracted before comparing with holeRect.
                    holeRect?.contains(upX, upY - ViewUtils.getStatusBarHeight(context)) == true
                } else {
                    false
                }
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        holeRect?.let { rect ->
            gradientPaint.shader = gradientShader
            gradientPaint.style = Paint.Style.FILL
            canvas.drawPaint(gradientPaint)

            holePaint.style = Paint.Style.FILL
            holePaint.xfermode = clearXfermode

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, holePaint)
        }
    }
}
