/*
 * Fills the shared coupon card with event data. bindCoupons reads the EventsRefModel extension
 * from the feed item, sets a fixed title key and the article, then passes on the items and card
 * text.
 */
package com.ss.android.application.app.events.card

import android.content.Context
import com.ss.android.application.app.coupon.card.CouponCardController
import com.ss.android.application.app.events.data.EventsRefModel
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback

class EventsCardBinder(mContext: Context, mListCtx: ArticleActionCallback) : CouponCardController(mContext, mListCtx) {

    override fun bindCoupons(ref: FeedItem) {
        val model = ref.getExtension(EventsRefModel::class.java)
        adapter.setTitle("i18n_events_card")
        adapter.setArticle(ref)
        // Without the extension, only the title and article are set here.
        if (model != null) {
            model.items?.let { items ->
                items.forEach {
                    // Copies the card's impression id onto each item before the items are handed
                    // to the adapter.
                    it.imprId = model.imprId
                }
            }
            adapter.setCoupons(model.items)
            localMarkView.text = model.cardText
        }
    }
}
