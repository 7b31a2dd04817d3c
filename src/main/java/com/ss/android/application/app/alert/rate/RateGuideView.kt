package com.ss.android.application.app.alert.rate

import android.content.Context
import android.widget.RelativeLayout

/**
 * view for guide
 */
abstract class RateGuideView(context: Context): RelativeLayout(context) {
    /**
     * show animation for guide
     */
    abstract fun startStarAnimation()

    /**
     * show in animation, should call nextTask after animation finished
     */
    abstract fun animateIn(nextTask: Runnable)

    /**
     * show out animation , should call nextTask after animation finished
     */
    abstract fun animateOut(dismissTask: Runnable)

    /**
     * The one listener gets both the end of the star animation and layout changes.
     */
    abstract fun setOnLayoutChangeListener(changeListener: RateGuideListener)

    interface RateGuideListener {
        fun onStarAnimationFinished()

        // Passes the guide view itself back to the listener.
        fun onLayoutChanged(view: RateGuideView)
    }
}
