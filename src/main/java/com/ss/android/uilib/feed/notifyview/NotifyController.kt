package com.ss.android.uilib.feed.notifyview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

/**
 * Slides a [NotifyView] into sight (from above, or from below when the page has a header over the
 * list) and out again.
 */
class NotifyController(private val context: Context) {

    private var running: Animator? = null

    /** Shows [view], sliding in from the top when [fromTop], else from the bottom. */
    fun show(view: NotifyView, fromTop: Boolean) {
        running?.cancel()
        view.visibility = View.VISIBLE
        val distance = (if (view.height > 0) view.height else DEFAULT_DISTANCE_DP * context.resources.displayMetrics.density).toFloat()
        running = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, if (fromTop) -distance else distance, 0f).apply {
            duration = DURATION_MS
            start()
        }
    }

    /** Fades [view] out; it is gone once the fade ends. A hidden view stays as it is. */
    fun hide(view: NotifyView) {
        if (view.visibility != View.VISIBLE) {
            return
        }
        running?.cancel()
        running = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
            duration = DURATION_MS
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    view.alpha = 1f
                }
            })
            start()
        }
    }

    /** Stops a running show or hide, for a page that goes away. */
    fun release() {
        running?.cancel()
        running = null
    }

    private companion object {
        const val DURATION_MS = 300L
        const val DEFAULT_DISTANCE_DP = 36
    }
}
