/*
 * Builds the coupon and events holders and the prices view behind LocalChannelService. Each method
 * makes a new object from the arguments it gets and returns it, with no state kept between calls.
 * LocalChannelServiceProxy forwards its calls to whichever LocalChannelService implementation
 * ServiceManager returns.
 */
package com.bytedance.i18n.business.localchannel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.localchannel.service.LocalChannelService
import com.bytedance.i18n.business.localchannel.service.PricesView
import com.ss.android.application.app.coupon.card.CouponCardHolder
import com.ss.android.application.app.coupon.card.CouponCardViewHolder
import com.ss.android.application.app.coupon.card.CouponCardItemView
import com.ss.android.application.app.coupon.card.CouponLoadMoreHolder
import com.ss.android.application.app.events.card.EventsCardViewHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.feed.contract.FeedItemViewHolder

/**
 * Always returns concrete objects, even where the interface allows null. EmptyLocalChannelService,
 * by contrast, returns null or placeholders.
 */
class LocalChannelServiceImpl : LocalChannelService {
    /**
     * This overload takes a context and an action callback and yields the coupon card holder. The
     * single-argument overload below yields the load-more holder.
     */
    override fun createViewHolder(context: Context, rootView: View, listCtx: ArticleActionCallback): RecyclerView.ViewHolder {
        return CouponCardViewHolder(context, rootView, listCtx)
    }

    override fun createViewHolder(rootView: View): RecyclerView.ViewHolder {
        return CouponLoadMoreHolder(rootView)
    }

    /**
     * The interface allows null, but this always returns a new CouponCardHolder, passing all five
     * arguments through in the same order.
     */
    override fun createPrimaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return CouponCardHolder(parent, context, listAdapter, listContext, helper)
    }

    /**
     * Takes the same parameters as the primary holder but builds an EventsCardViewHolder rather
     * than a coupon holder.
     */
    override fun createSecondaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return EventsCardViewHolder(parent, context, listAdapter, listContext, helper)
    }

    /**
     * Returns a new CouponCardItemView on every call rather than a shared instance, so a caller
     * that binds prices must keep the one it received.
     */
    override fun getPricesView(): PricesView? {
        return CouponCardItemView()
    }
}
