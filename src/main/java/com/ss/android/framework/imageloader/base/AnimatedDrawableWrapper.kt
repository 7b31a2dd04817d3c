/*
 * Abstract Drawable that also implements Animatable2Compat: it hands start, stop, isRunning and
 * clearAnimationCallbacks to the wrapped animatable, and leaves drawing and the other callback
 * methods to subclasses.
 */
package com.ss.android.framework.imageloader.base

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

abstract class AnimatedDrawableWrapper(private val drawable: Animatable2Compat) : Drawable(), Animatable2Compat {

    override fun clearAnimationCallbacks() {
        drawable.clearAnimationCallbacks()
    }

    override fun isRunning(): Boolean {
        return drawable.isRunning
    }

    override fun start() {
        drawable.start()
    }

    override fun stop() {
        drawable.stop()
    }
}
