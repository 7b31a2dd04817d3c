/*
 * Fills the area outside a rounded rectangle the size of the view with a background color, so the
 * corners read as concave fills and the middle stays clear. Radii and colors are read from styled
 * attributes in init, onSizeChanged sizes the rectangle, and draw clips it out and fills what
 * remains; with all radii zero it draws as a plain View.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.pagenewark.business.R.styleable

class ReverseRadiusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rect = RectF()
    /**
     * x and y radius pairs in addRoundRect order: top-left, top-right, bottom-right, bottom-left.
     */
    private val radii = FloatArray(8)
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var topLeftRadius = 0
    private var bottomLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var backgroundColor = 0
    private var borderColor = 0


    init {
        val a =
            context.obtainStyledAttributes(attrs, styleable.ReverseRadiusView, defStyleAttr, 0)
        if (a != null) {
            // Index 0 is a shared default radius, overridden per corner by 2, 6, 5 and 1; e.g. 8px
            // shared with top-left set to 0 gives radii 0,0,8,8,8,8,8,8.
            val radiusSize = a.getDimensionPixelSize(0, 0)
            topLeftRadius =
                a.getDimensionPixelSize(2, radiusSize)
            bottomLeftRadius =
                a.getDimensionPixelSize(1, radiusSize)
            topRightRadius =
                a.getDimensionPixelSize(6, radiusSize)
            bottomRightRadius =
                a.getDimensionPixelSize(5, radiusSize)
            radii[0] = topLeftRadius.toFloat()
            radii[1] = topLeftRadius.toFloat()
            radii[2] = topRightRadius.toFloat()
            radii[3] = topRightRadius.toFloat()
            radii[4] = bottomRightRadius.toFloat()
            radii[5] = bottomRightRadius.toFloat()
            radii[6] = bottomLeftRadius.toFloat()
            radii[7] = bottomLeftRadius.toFloat()
            backgroundColor =
                a.getColor(4, Color.TRANSPARENT)
            borderColor =
                a.getColor(3, Color.TRANSPARENT)
            a.recycle()
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (topLeftRadius != 0 ||
            topRightRadius != 0 ||
            bottomRightRadius != 0 ||
            bottomLeftRadius != 0
        ) {
            if (width != 0 && height != 0) {
                // The index assignment calls RectF.set(0, 0, width, height); with all radii zero
                // the rect stays empty.
                rect[0.0f, 0.0f, width.toFloat()] = height.toFloat()
            }
        }
    }

    override fun draw(canvas: Canvas?) {
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            super.draw(canvas)
        } else {
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)
            // DIFFERENCE takes the rounded shape out of the clip, so drawColor reaches only the
            // corners; super.draw is skipped in this branch.
            canvas?.clipPath(path, Region.Op.DIFFERENCE)
            canvas?.drawColor(backgroundColor)
        }
    }

}
