package com.ss.android.application.app.football.cards

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The horizontal list of a feed card. It may always be pulled past its ends, so the card's carousel
 * hears how far the last card is dragged and can open the full list.
 */
class FeedCardOverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        overScrollMode = OVER_SCROLL_ALWAYS
    }
}
