package com.ss.android.uilib.feed.notifyview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The feed's notify bar (such as "n new stories"), carried by the list's header row so that it scrolls
 * with the list.
 */
class FeedNotifyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** Moves the bar onto [header] (a view group), off the row that held it before. */
    fun attachView(header: View) {
        if (header === parent || header !is ViewGroup) {
            return
        }
        (parent as? ViewGroup)?.removeView(this)
        header.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
