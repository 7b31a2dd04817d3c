/*
 * Contract for building local-channel list holders and a prices view. LocalChannelServiceImpl,
 * EmptyLocalChannelService and LocalChannelServiceProxy implement it, and the proxy forwards to
 * whichever implementation ServiceManager supplies.
 */
package com.bytedance.i18n.business.localchannel.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.feed.contract.FeedItemViewHolder

interface LocalChannelService {
    /**
     * Both createViewHolder overloads must return a non-null holder; the implementations differ
     * only in which holder class wraps rootView.
     */
    fun createViewHolder(context: Context, rootView: View, listCtx: ArticleActionCallback): RecyclerView.ViewHolder

    fun createViewHolder(rootView: View): RecyclerView.ViewHolder

    /**
     * The primary and secondary holder methods and getPricesView may return null, and
     * EmptyLocalChannelService always does.
     */
    fun createPrimaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder?

    fun createSecondaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder?

    fun getPricesView(): PricesView?
}
