/*
 * Draws the normal image first and then a thin circle outline on top. Padding equals the stroke
 * width plus an extra label padding. Size changes, the disable flag and setBorder all go through
 * updateLayout, which recomputes the center and invalidates. Calls arriving before init set
 * pendingUpdate, and init replays them.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class SSLabelImageView : SSImageView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private var initialized: Boolean = false
    private var pendingUpdate = false

    private var borderWidth = 0f

    private var center = 0f

    private val labelPaint = Paint()

    private var labelPadding = 0

    /**
     * The setter redraws at once through updateLayout.
     */
    var mDisableDrawLabel: Boolean = false
        set(disable) {
            field = disable
            updateLayout()
        }

    private fun init() {
        super.setScaleType(DEF_SCALE_TYPE)
        initialized = true

        if (pendingUpdate) {
            updateLayout()
            pendingUpdate = false
        }

        borderWidth = ViewUtils.dpToPx(context!!, .5f)

        labelPaint.color = Color.parseColor("#0f000000")
        labelPaint.isAntiAlias = true
        labelPaint.strokeWidth = borderWidth
        labelPaint.style = Paint.Style.STROKE
        applyPadding()
    }

    /**
     * Goes through the setPadding override below, so labelPadding is added to each side.
     */
    fun applyPadding() {
        val borderPadding = borderWidth.toInt()
        setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(mDisableDrawLabel){
            return
        }

        // Both coordinates come from half the height, so the circle is centered on a square view.
        // Its radius shrinks by the stroke width and the label padding.
        canvas.drawCircle(center, center, center - borderWidth - labelPadding, labelPaint)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Every padding call, including the superclass's, gets labelPadding added; for example
        // labelPadding 4 with setPadding(1,1,1,1) gives 5 on each side.
        super.setPadding(left + labelPadding, top + labelPadding, right + labelPadding, bottom + labelPadding)
    }

    /**
     * Only stores the value; it applies at the next setPadding or applyPadding call, and to the
     * circle radius at the next draw.
     */
    fun setPadding(padding: Int) {
        this.labelPadding = padding
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    private fun updateLayout() {
        if (!initialized) {
            pendingUpdate = true
            return
        }

        // Waits until both sides are nonzero; onSizeChanged calls back here once they are.
        if (width == 0 || height == 0) {
            return
        }

        updateCenter()

        invalidate()
    }


    /**
     * The new stroke width becomes padding only through applyPadding, which runs after the redraw
     * request.
     */
    fun setBorder(width: Float, color: Int) {
        borderWidth = width
        labelPaint.strokeWidth = borderWidth
        labelPaint.color = color
        updateLayout()
        applyPadding()
    }

    private fun updateCenter() {
        // Integer division: a height of 101 gives 50.0.
        center = (height / 2).toFloat()
    }


    companion object {

        private val DEF_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
    }
}
