/*
 * Variant of the rounded large-image opinion body whose large image ignores taps and whose card
 * container can be shown or hidden by callers.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils

class FakeOpinionBodyLargeImageRoundCornerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =  null,
    defStyleAttr: Int = 0
) : OpinionBodyLargeImageRoundCornerView(context, attrs, defStyleAttr) {

    var cardView: View? = null

    override fun inflateViews() {
        super.inflateViews()
        // Looked up after super.inflateViews, so the base layout is already attached.
        cardView = findViewById(R.id.opinion_large_image_layout_card)
    }

    override fun bindOpinion(item: FeedItem?, videoCard: FeedVideoCard?, listType: Int, doubleTapHandler: DoubleTapHandler?) {
        // The parent binds first, so the image's listener is cleared only after the parent may
        // have set it.
        super.bindOpinion(item, videoCard, listType, doubleTapHandler)
        val largeImageView = mLargeImageLayoutStub.large_image
        largeImageView.setOnClickListener(null)
        // setOnClickListener makes a view clickable even with a null listener, so clickable must
        // then be turned off for taps to reach ancestors.
        largeImageView.isClickable = false
    }

    fun setCardViewVisibility(visibility: Int) {
        ViewUtils.setVisibility(cardView, visibility)
    }
}
