package com.ss.android.uilib.feed

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh of the feeds. A list whose "top" is not simply its first pixel (headers, snapping
 * cards) tells the layout through [ListContentCallback] when a pull may start a refresh.
 */
open class SwipeRefreshLayoutCustom @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface ListContentCallback {
        /** Whether the list shows its very top, so that a pull refreshes it. */
        fun isContentOnTop(): Boolean
    }

    private var listContentCallback: ListContentCallback? = null

    fun setListContentCallback(callback: ListContentCallback?) {
        listContentCallback = callback
    }

    override fun canChildScrollUp(): Boolean {
        val callback = listContentCallback ?: return super.canChildScrollUp()
        return !callback.isContentOnTop()
    }
}
