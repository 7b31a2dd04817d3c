/*
 * Base for the tweet-style body views; it takes every touch event away from its children.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

// 通过 onInterceptTouchEvent 拦截滑动等行为
open class AbsTwitterBodyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Returning true for every event means child views never receive touches; the body is handled
     * as one block.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
