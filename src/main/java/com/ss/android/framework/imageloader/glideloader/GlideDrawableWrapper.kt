/*
 * Adapts a Glide GifDrawable to the AnimatedDrawableWrapper type by passing drawing, alpha, color
 * filter, opacity, constant state and animation-callback calls straight to the wrapped GIF. The
 * wrapper keeps no state of its own. Any change made through it lands on the GifDrawable, and
 * anyone else holding that drawable sees the change too.
 */
package com.ss.android.framework.imageloader.glideloader

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.ss.android.framework.imageloader.base.AnimatedDrawableWrapper

class GlideDrawableWrapper(private val drawable: GifDrawable) : AnimatedDrawableWrapper(drawable) {
    override fun getConstantState(): Drawable.ConstantState? = drawable.constantState

    override fun draw(canvas: Canvas) {
        return drawable.draw(canvas)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun registerAnimationCallback(callback: Animatable2Compat.AnimationCallback) {
        drawable.registerAnimationCallback(callback)
    }

    /**
     * Returns the GIF's own answer, which says whether the callback had been registered and has
     * now been removed.
     */
    override fun unregisterAnimationCallback(callback: Animatable2Compat.AnimationCallback): Boolean {
        return drawable.unregisterAnimationCallback(callback)
    }
}
