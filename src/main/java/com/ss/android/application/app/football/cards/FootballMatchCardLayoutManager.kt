package com.ss.android.application.app.football.cards

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the match cards of a feed card in one row; a smooth scroll to a card stops with that card
 * at the start of the row, where the card snap helper puts it too.
 */
class FootballMatchCardLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getHorizontalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
