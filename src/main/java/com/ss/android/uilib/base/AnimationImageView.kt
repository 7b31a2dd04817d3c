package com.ss.android.uilib.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon with a normal and a selected image (like, favourite): [setSelected] shows the image of
 * the state, [playAnimation] pops the icon (shrinks, turns to the selected image, springs back).
 */
open class AnimationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var normalResId = 0
    private var selectedResId = 0
    private var animator: Animator? = null

    /** The images of both states, selected first as the detail icons pass them; [selected] is the state shown. */
    fun setImageResources(selectedResId: Int, normalResId: Int, selected: Boolean) {
        this.selectedResId = selectedResId
        this.normalResId = normalResId
        isSelected = selected
        updateImage()
    }

    /** The images that [playAnimation] goes from ([fromId], unselected) and to ([toId], selected). */
    fun setAnimationResources(fromId: Int, toId: Int, selected: Boolean) =
        setImageResources(toId, fromId, selected)

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateImage()
    }

    private fun updateImage() {
        val resId = if (isSelected) selectedResId else normalResId
        if (resId != 0) {
            setImageResource(resId)
        }
    }

    fun playAnimation() {
        animator?.cancel()
        val shrink = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@AnimationImageView, SCALE_X, 1f, 0.6f),
                ObjectAnimator.ofFloat(this@AnimationImageView, SCALE_Y, 1f, 0.6f)
            )
            duration = 120
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isSelected = true
                }
            })
        }
        val grow = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@AnimationImageView, SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(this@AnimationImageView, SCALE_Y, 0.6f, 1f)
            )
            duration = 280
            interpolator = OvershootInterpolator(3f)
        }
        animator = AnimatorSet().apply {
            playSequentially(shrink, grow)
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        scaleX = 1f
        scaleY = 1f
        super.onDetachedFromWindow()
    }
}
