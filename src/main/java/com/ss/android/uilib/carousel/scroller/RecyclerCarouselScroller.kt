package com.ss.android.uilib.carousel.scroller

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A horizontal list seen as a carousel: its items, the one shown first, and moves between them. */
class RecyclerCarouselScroller(val recyclerView: RecyclerView?) {

    fun itemCount(): Int = recyclerView?.adapter?.itemCount ?: 0

    fun currentPosition(): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION

    fun lastVisiblePosition(): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION

    /** Whether the list can't go further towards its end. */
    fun isAtEnd(): Boolean = recyclerView?.canScrollHorizontally(1) == false

    fun smoothScrollTo(position: Int) {
        recyclerView?.smoothScrollToPosition(position)
    }

    fun viewHolderAt(position: Int): RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(position)
}
