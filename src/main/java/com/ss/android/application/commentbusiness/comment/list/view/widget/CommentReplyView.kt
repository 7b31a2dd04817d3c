/*
 * A constraint layout whose background is a rounded rectangle. Rounding for the top pair of
 * corners and the bottom pair is switched on or off separately. Construction copies a plain color
 * background into a GradientDrawable. setCorners stores the two flags, then rebuilds the radii and
 * installs that drawable as the background.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.utils.dpToPx

class CommentReplyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ImpressionConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var roundTop: Boolean = false
    private var roundBottom: Boolean = false
    /**
     * The 4dp radius is converted to pixels once, when the view is constructed.
     */
    private val radius = 4.dpToPx(context)
    private val cornerRadii = FloatArray(8)
    private val backgroundDrawable = GradientDrawable()

    init {
        // Only a ColorDrawable background passes its color on; any other background leaves the
        // drawable without a color.
        val bg = this.background
        if (bg is ColorDrawable) {
            backgroundDrawable.setColor(bg.color)
        }
    }

    fun setCorners(roundTop: Boolean, roundBottom: Boolean) {
        // Unchanged flags return early. Both flags start false, so setCorners(false, false) on a
        // new view keeps its original background.
        if (this.roundTop == roundTop && this.roundBottom == roundBottom) {
            return
        }

        this.roundTop = roundTop
        this.roundBottom = roundBottom

        updateBackground()
    }

    private fun updateBackground() {
        // Indices 0-3 hold the top corners' radii, 4-7 the bottom corners'.
        cornerRadii[0] = if (roundTop) radius else 0f
        // Each entry copies the one before it, so all four top values match; with roundTop true
        // and roundBottom false this gives four radius values and four zeros, a square bottom.
        cornerRadii[1] = cornerRadii[0]
        cornerRadii[2] = cornerRadii[1]
        cornerRadii[3] = cornerRadii[2]
        cornerRadii[4] = if (roundBottom) radius else 0f
        cornerRadii[5] = cornerRadii[4]
        cornerRadii[6] = cornerRadii[5]
        cornerRadii[7] = cornerRadii[6]

        backgroundDrawable.cornerRadii = cornerRadii

        // setBackground exists from API 16; older platforms take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(backgroundDrawable)
        } else {
            setBackgroundDrawable(backgroundDrawable)
        }
    }
}
