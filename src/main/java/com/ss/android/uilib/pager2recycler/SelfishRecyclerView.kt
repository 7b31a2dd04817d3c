/*
 * Before each touch event is dispatched, finds the nearest ViewPager ancestor and asks it not to
 * intercept, so this list keeps the whole gesture; with no ViewPager ancestor, nothing is
 * requested.
 */
package com.ss.android.uilib.pager2recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class SelfishRecyclerView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int)
    : RecyclerView(context, attrs, defStyle) {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var handler: ViewParent? = this
        while (handler != null && handler !is ViewPager) {
            handler = handler.parent
        }
        handler?.requestDisallowInterceptTouchEvent(true)

        return super.dispatchTouchEvent(ev)
    }
}
