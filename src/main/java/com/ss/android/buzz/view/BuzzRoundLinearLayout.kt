/*
 * A vertical LinearLayout that hands its rounded-corner path, clipping, stroke and layer bounds to
 * RoundCornerHelper. The helper keeps eight radius floats, two per corner, and the setters here
 * write that array in place. invalidate is overridden so that every change recalculates the
 * helper's geometry before redrawing. The children are drawn inside a saved layer so that the
 * helper's clip pass acts on them, and the background is clipped only when clip background is on.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

open class BuzzRoundLinearLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val roundHelper: RoundCornerHelper = RoundCornerHelper().apply {
        // attrs!! means the view must be inflated from XML or given a non-null AttributeSet;
        // passing null throws here.
        init(context, attrs!!)
    }

    init {
        orientation = VERTICAL
    }

    fun setClipBackground(clip: Boolean) {
        roundHelper.setClipBackground(clip)
        invalidate()
    }

    fun setRoundAsCircle(value: Boolean) {
        roundHelper.setRoundAsCircle(value)
        invalidate()
    }

    /**
     * Corners use index pairs 0–1, 2–3, 4–5 and 6–7 in that order. Each getter returns the first
     * value of its pair.
     */
    val topLeftRadius: Float
        get() = roundHelper.getmRadii()[0]
    val topRightRadius: Float
        get() = roundHelper.getmRadii()[2]

    val bottomLeftRadius: Float
        get() = roundHelper.getmRadii()[4]
    val bottomRightRadius: Float
        get() = roundHelper.getmRadii()[6]
    var strokeWidth: Int
        get() = roundHelper.getmStrokeWidth()
        set(swidth) {
            roundHelper.setmStrokeWidth(swidth)
            invalidate()
        }
    var strokeColor: Int
        get() = roundHelper.getmStrokeColor()
        set(scolor) {
            roundHelper.setmStrokeColor(scolor)
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundHelper.onSizeChanged(this, w, h)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // The children draw into an offscreen layer bounded by the helper's layer rect. The
        // helper's clipDispatchDraw then works on that layer before restore composites it back.
        canvas.saveLayer(roundHelper.getmLayer(), null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        roundHelper.clipDispatchDraw(canvas)
        canvas.restore()
    }

    public override fun draw(canvas: Canvas) {
        // The matrix is recalculated before each draw. When clip background is on, the background
        // and everything else super.draw paints are clipped to the round path.
        roundHelper.calculateMatrix(this)
        if (roundHelper.ismClipBackground()) {
            canvas.save()
            canvas.clipPath(roundHelper.getmRoundPath())
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // DOWN and UP refresh the drawable state. CANCEL also clears the pressed flag, so a
        // cancelled gesture doesn't leave the view looking pressed.
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> refreshDrawableState()
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                refreshDrawableState()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Sets all eight values, giving each corner the same radius on both axes.
     */
    fun setRadius(r: Int) {
        for (i in 0 until roundHelper.getmRadii().size) {
            roundHelper.getmRadii()[i] = r.toFloat()
        }
        invalidate()
    }

    /**
     * Writing both values of the pair keeps the corner's two radii equal. For example, 16 gives a
     * circular 16-pixel corner.
     */
    fun setTopLeftRadius(r: Int) {
        roundHelper.getmRadii()[0] = r.toFloat()
        roundHelper.getmRadii()[1] = r.toFloat()
        invalidate()
    }

    fun setTopRightRadius(r: Int) {
        roundHelper.getmRadii()[2] = r.toFloat()
        roundHelper.getmRadii()[3] = r.toFloat()
        invalidate()
    }

    fun setBottomLeftRadius(r: Int) {
        roundHelper.getmRadii()[4] = r.toFloat()
        roundHelper.getmRadii()[5] = r.toFloat()
        invalidate()
    }

    fun setBottomRightRadius(r: Int) {
        roundHelper.getmRadii()[6] = r.toFloat()
        roundHelper.getmRadii()[7] = r.toFloat()
        invalidate()
    }

    /**
     * Every setter above ends here, so new radii or strokes reach the helper's geometry before the
     * redraw.
     */
    override fun invalidate() {
        roundHelper.calculateMatrix(this)
        super.invalidate()
    }
}
