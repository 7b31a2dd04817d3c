/*
 * Fallback LocalChannelService that builds nothing of its own. Both createViewHolder overloads
 * wrap the given root view in a PlaceholderViewHolder, and the nullable methods return null, so
 * callers must cope with a missing holder or prices view.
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

class EmptyLocalChannelService : LocalChannelService {
    /**
     * Ignores the context and callback and uses only rootView, so RecyclerView still gets the
     * non-null holder the interface requires.
     */
    override fun createViewHolder(context: Context, rootView: View, listCtx: ArticleActionCallback): RecyclerView.ViewHolder {
        return PlaceholderViewHolder(rootView)
    }

    override fun createViewHolder(rootView: View): RecyclerView.ViewHolder {
        return PlaceholderViewHolder(rootView)
    }

    override fun getPricesView(): PricesView? {
        return null
    }

    /**
     * Null here means no primary holder is available; the secondary method below behaves the same
     * way.
     */
    override fun createPrimaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return null
    }

    override fun createSecondaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return null
    }
}
