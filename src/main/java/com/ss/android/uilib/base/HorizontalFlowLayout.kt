/*
 * onMeasure walks the children in order, wraps lines against the available width, stops at the
 * line limit and records how many children fitted. onLayout repeats the same wrapping with the
 * measured sizes and places only that many children, in the same order, so both passes must keep
 * the same wrap rule. GONE children are skipped in both passes and are not counted.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children (keywords, tags) out left to right, going on to a new line when one is full,
 * up to [setMaxLine] lines; children that don't fit in those lines are not shown
 * ([getVisibleChildCount] tells how many are). Children's margins are the spacing.
 */
class HorizontalFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var maxLine = Int.MAX_VALUE
    private var visibleChildCount = 0

    fun setMaxLine(maxLine: Int) {
        // Zero or a negative value means no limit.
        this.maxLine = if (maxLine <= 0) Int.MAX_VALUE else maxLine
        requestLayout()
    }

    /** How many children the last measure fitted into the allowed lines. */
    fun getVisibleChildCount(): Int = visibleChildCount

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With an unspecified width nothing wraps, so all children share one line.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedHeight = 0
        var widest = 0
        var lines = 1
        visibleChildCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the whole width, not against what is left of its
            // line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child only wraps when its line already holds something, so a child wider than the
            // line gets a line of its own. With maxWidth 300 and widths 120, 120 and 100, the
            // third wraps, since 240 + 100 > 300.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                // At the last allowed line this child and all later ones are left out, even a
                // later narrower one that would fit.
                if (lines >= maxLine) break
                lines++
                usedHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += w
            lineHeight = maxOf(lineHeight, h)
            widest = maxOf(widest, lineWidth)
            visibleChildCount++
        }
        // Adds the last line's height; with no visible children, the height is only the padding.
        usedHeight += lineHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var placed = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (placed >= visibleChildCount) {
                // Zero bounds, so a child left out this time does not keep its place from an
                // earlier layout.
                child.layout(0, 0, 0, 0)
                continue
            }
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // Same wrap rule as onMeasure, tested against the right padding edge of the laid-out
            // width.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
            placed++
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Makes the MarginLayoutParams casts in onMeasure and onLayout hold for every added child.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
