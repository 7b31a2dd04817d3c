/*
 * Pulling down while the content is at its top enlarges scaleView, and letting go animates it back
 * to its base size. The intercept path records the last down or move point, and onTouchEvent
 * measures drags from it. The base size is taken from scaleView's measured size once that is
 * positive. Style attributes tune the zoom speed, the zoom cap and the animation length.
 */
package com.ss.android.uilib.feed.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.ss.android.article.pagenewark.business.R

class BuzzNativeProfileSwipePullLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : BuzzNativeProfileSwipeLayout(context, attrs, defStyle) {
    private var durationFactor = 0.5f
    private var maxZoom = 2.647f
    private var zoomFactor = 0.4f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BuzzNativeProfileSwipePullLayout, defStyle, 0)
        durationFactor = array.getFloat(1, 0.5f)
        maxZoom = array.getFloat(0, 2.647f)
        zoomFactor = array.getFloat(2, 0.4f)
        array.recycle()
    }

    private var mInterceptX = 0f
    private var mInterceptY = 0f

    private var mScaleWidth = 0
    private var mScaleHeight = 0

    var scaleView: ImageView? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                mInterceptX = ev.x
                mInterceptY = ev.y
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (scaleView == null) return super.onTouchEvent(ev)

        if (mScaleWidth <= 0 || mScaleHeight <= 0) {
            mScaleWidth = scaleView!!.measuredWidth
            mScaleHeight = scaleView!!.measuredHeight
        }
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // Zoom applies only to a downward drag below the recorded point. Any other move is
                // handled by the parent alone.
                if (canChildScrollUp() || ev.y <= mInterceptY || mInterceptY <= 0 || mScaleHeight <= 0) return super.onTouchEvent(ev)
                setZoom(ev.y - mInterceptY)
            }
            MotionEvent.ACTION_UP -> {
                if (mScaleHeight <= 0) return super.onTouchEvent(ev)
                animateBack()
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun setZoom(offsetY: Float) {
        val height = scaleView ?: return
        if (mScaleHeight <= 0) return
        // The ratio grows by zoomFactor per pixel of pull, relative to the base height. A base of
        // 200, a pull of 100 and a factor of 0.4 give (200 + 40) / 200 = 1.2. Past maxZoom the
        // size is left unchanged, not clamped.
        val mRatio = (mScaleHeight + offsetY * zoomFactor) / mScaleHeight
        if (mRatio > maxZoom) return
        val lp = height.layoutParams
        lp.height = (mScaleHeight * mRatio).toInt()
        lp.width = (mScaleWidth * mRatio).toInt()
        height.layoutParams = lp
    }

    private fun animateBack() {
        val imageView = scaleView ?: return
        val distance = imageView.measuredHeight - mScaleHeight
        // Dividing by zoomFactor turns the extra height back into the pull that produced it, so
        // setZoom shrinks the view from its current size to the base. 80 extra pixels at a
        // durationFactor of 0.5 take 40 ms.
        val startOffset = if (zoomFactor > 0f) distance / zoomFactor else 0f
        val anim = ValueAnimator.ofFloat(startOffset, 0f).setDuration((distance * durationFactor).toLong())
        anim.addUpdateListener { animation ->
            setZoom(animation.animatedValue as Float)
        }
        anim.start()
    }
}
