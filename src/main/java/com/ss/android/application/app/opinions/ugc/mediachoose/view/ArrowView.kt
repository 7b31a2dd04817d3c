/*
 * Turns an image view half a turn about its centre and back, using two lazily built 200 ms
 * rotations. animateArrow picks one from the selected flag.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.ss.android.uilib.base.SSImageView

class ArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SSImageView(context, attrs, defStyleAttr) {

    private val mShowAnim by lazy {
        RotateAnimation(
            0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // fillAfter keeps the view at the end angle once the rotation finishes; without it the
            // view would snap back to its start angle.
            this.fillAfter = true
            this.duration = 200L
        }
    }

    private val mHideAnim by lazy {
        RotateAnimation(
            180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            this.fillAfter = true
            this.duration = 200L
        }
    }

    /**
     * True plays 0 to 180 degrees and false plays 180 to 0. Each rotation starts from its own
     * fixed angle, so passing the same flag twice replays the same turn.
     */
    fun animateArrow(selected: Boolean) {
        val animation = if (selected) {
            mShowAnim
        } else {
            mHideAnim
        }
        startAnimation(animation)
    }
}
