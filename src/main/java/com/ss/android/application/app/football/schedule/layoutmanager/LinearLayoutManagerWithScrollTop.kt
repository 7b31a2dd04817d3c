package com.ss.android.application.app.football.schedule.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose smooth scroll stops with the target row at the top of the list (the
 * schedule's back-to-today button), not merely somewhere on screen.
 */
class LinearLayoutManagerWithScrollTop(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
