/*
 * Abstract ConstraintLayout base for guide views; subclasses supply a resource id and may change
 * the delay value.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseAnimationGuideView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * Each concrete subclass must provide this id.
     */
    abstract fun getResourceId(): Int

    /**
     * Subclasses can override this; the default is 2000.
     */
    protected open fun getDelayTime(): Long = 2000

    private var animationHelper: com.ss.android.uilib.animation.SpringInterpolator =
        com.ss.android.uilib.animation.SpringInterpolator(0.45f)

    companion object
}
