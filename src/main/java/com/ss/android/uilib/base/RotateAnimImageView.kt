/*
 * Keeps ready-built animations on an AnimationImageView subclass: a fade-out with a shrink to half
 * size, a fade-in with a grow back to full size, and a turn from -20 to 0 degrees; every scale and
 * the rotation pivot on the view's center.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

class RotateAnimImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    AnimationImageView(context, attrs, defStyleAttr) {

    companion object{

    }

    var alphaAnimation3 = AlphaAnimation( 1f, 0f )
    var scaleAnimation3 = ScaleAnimation( 1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

    var alphaAnimation4 = AlphaAnimation( 0f, 1f )
    var scaleAnimation4 = ScaleAnimation( 0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

    var rotateAnimation = RotateAnimation( -20f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)


}
