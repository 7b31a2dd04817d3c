/*
 * A frame layout that takes every touch event for itself before any child can see it.
 */
package com.ss.android.application.app.opinions.ugc.nearby

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 这里只是一个拦截事件的类
 * 木有内容
 */
class NearbyPostEditFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Returning true always sends the gesture to this layout's own onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
