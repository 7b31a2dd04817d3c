package com.ss.android.uilib.feed

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The visible range and the scroll position of a feed, whatever layout manager it uses (linear,
 * grid or staggered); [RecyclerView.NO_POSITION] when nothing is shown. The feeds name the same
 * question in several ways.
 */
object FeedScrollHelper {

    @JvmStatic
    fun findFirstVisiblePosition(manager: RecyclerView.LayoutManager?): Int = when (manager) {
        is LinearLayoutManager -> manager.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> manager.findFirstVisibleItemPositions(null).filter { it >= 0 }.minOrNull()
            ?: RecyclerView.NO_POSITION
        else -> RecyclerView.NO_POSITION
    }

    @JvmStatic
    fun findLastVisiblePosition(manager: RecyclerView.LayoutManager?): Int = when (manager) {
        is LinearLayoutManager -> manager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull()
            ?: RecyclerView.NO_POSITION
        else -> RecyclerView.NO_POSITION
    }

    @JvmStatic
    fun findFirstVisibleItemPosition(manager: RecyclerView.LayoutManager?): Int = findFirstVisiblePosition(manager)

    @JvmStatic
    fun findFirstVisibleItem(manager: RecyclerView.LayoutManager?): Int = findFirstVisiblePosition(manager)

    @JvmStatic
    fun getFirstVisiblePosition(manager: RecyclerView.LayoutManager?): Int = findFirstVisiblePosition(manager)

    @JvmStatic
    fun findLastVisibleItemPosition(manager: RecyclerView.LayoutManager?): Int = findLastVisiblePosition(manager)

    @JvmStatic
    fun getLastVisiblePosition(manager: RecyclerView.LayoutManager?): Int = findLastVisiblePosition(manager)

    /** The top edge, in pixels, of the first visible item: 0 at rest, negative once scrolled into it. */
    @JvmStatic
    fun getTopOffset(manager: RecyclerView.LayoutManager?): Int {
        val position = findFirstVisiblePosition(manager)
        if (position == RecyclerView.NO_POSITION) return 0
        val view: View = manager?.findViewByPosition(position) ?: return 0
        return manager.getDecoratedTop(view)
    }

    /** Scrolls [list] so that item [position] starts [offset] pixels below the top. */
    @JvmStatic
    fun scrollToPositionWithOffset(list: RecyclerView?, position: Int, offset: Int) {
        when (val manager = list?.layoutManager) {
            is LinearLayoutManager -> manager.scrollToPositionWithOffset(position, offset)
            is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(position, offset)
            null -> return
            else -> manager.scrollToPosition(position)
        }
    }
}
