/*
 * Shows the events card using the coupon card holder, with EventsCardBinder as its controller.
 * bindView reuses an existing controller and calls tryAttachImpression before the controller sets
 * up the views.
 */
package com.ss.android.application.app.events.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.coupon.card.CouponCardHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView

class EventsCardViewHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper) : CouponCardHolder(parent, context, listAdapter, listContext, helper) {
    override fun bindView(view: View?, eventParamHelper: EventParamHelper) {
        // A new binder is made only when cardController is null.
        val controller = cardController ?: EventsCardBinder(context, feedListener)
        // Storing it back keeps one binder per holder across repeated binds.
        cardController = controller
        tryAttachImpression(eventParamHelper)
        // A null view skips view setup, but the controller is still created and kept.
        view?.let { controller.initViews(it) }
    }
}
