/*
 * A ConstraintLayout that inflates the see-more layout into itself at construction, with every
 * constructor going through the three-argument one.
 */
package com.ss.android.application.app.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R

class FeedCardSeeMoreView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    fun inflateLayout() {
        // Passing this as the root attaches the inflated views as children, so calling this again
        // adds a second copy.
        View.inflate(context, R.layout.feed_card_see_more_view, this)
    }
}
