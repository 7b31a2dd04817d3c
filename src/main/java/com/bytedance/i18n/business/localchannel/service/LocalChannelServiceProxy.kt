/*
 * Singleton entry point that hands every LocalChannelService call, unchanged, to the
 * implementation ServiceManager returns for the interface. The lookup runs once, when the object
 * is first initialized, and its result is kept in service. Each method then forwards its arguments
 * in the same order and returns the delegate's result as it is, including null.
 */
package com.bytedance.i18n.business.localchannel.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.feed.contract.FeedItemViewHolder

object LocalChannelServiceProxy : LocalChannelService {

    /**
     * Resolved once during object initialization, so a different result that ServiceManager might
     * give later is never seen by this proxy.
     */
    private val service = ServiceManager.getService(LocalChannelService::class.java)

    /**
     * Nothing is checked or cached here, so any exception from the delegate reaches the caller
     * directly.
     */
    override fun createViewHolder(context: Context, rootView: View, listCtx: ArticleActionCallback): RecyclerView.ViewHolder {
        return service.createViewHolder(context, rootView, listCtx)
    }

    override fun createViewHolder(rootView: View): RecyclerView.ViewHolder {
        return service.createViewHolder(rootView)
    }

    override fun createPrimaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return service.createPrimaryItemHolder(parent, context, listAdapter, listContext, helper)
    }

    override fun createSecondaryItemHolder(parent: ViewGroup, context: Context, listAdapter: FeedCardView, listContext: ArticleActionCallback, helper: EventParamHelper): FeedItemViewHolder? {
        return service.createSecondaryItemHolder(parent, context, listAdapter, listContext, helper)
    }

    override fun getPricesView(): PricesView? {
        return service.getPricesView()
    }
}
