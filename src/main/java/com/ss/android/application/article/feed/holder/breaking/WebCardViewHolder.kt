/*
 * Feed list holder for the web card layout that hands all work to one WebCardHolder. bindView
 * creates that holder on its first call, with feedListener as the action callback, and rebinds it
 * to each view it receives. bindItem forwards the feed item to it. The recycle, detach and attach
 * hooks are empty.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import java.util.concurrent.atomic.AtomicBoolean

class WebCardViewHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                        listContext: ArticleActionCallback, helper: EventParamHelper)
    : BaseFeedHolder(parent, context, listAdapter, listContext, helper), RecyclerItemCallback, RecyclerItemLifecycle {

    override fun bindView(v: View, helper: EventParamHelper?) {
        // The holder is created only once. Later bindView calls reuse it and just re-run its view
        // lookup and web view setup.
        webCard ?: let { webCard = WebCardHolder(context, feedListener) }
        webCard?.bindView(v)
    }

    override fun getLayoutId(): Int = R.layout.feed_web_card_layout

    private var webCard: WebCardHolder? = null

    override fun bindItem(item: FeedItem?, position: Int, refreshImpression: AtomicBoolean) {
        // Until bindView has run, webCard is null and the item is dropped. Position and
        // refreshImpression are not used.
        webCard?.bindArticle(item)
    }

    /**
     * Recycling leaves the web view's tag and loaded page in place. Binding the same URL
     * afterwards does not reload it.
     */
    override fun onRecycled() {

    }

    override fun onViewDetached() {

    }

    fun onViewAttached() {

    }
}
