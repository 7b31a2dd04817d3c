/*
 * A topic card that keeps all of TopicCardHolder's binding, click and impression behaviour and
 * only inflates the small-sized layout.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper

class TopicCardSmallHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                           listContext: ArticleActionCallback, eventParamHelper: EventParamHelper) :
        TopicCardHolder(parent, context, listAdapter, listContext, eventParamHelper) {
    /**
     * The layout here is fixed and does not follow JpAwareLayoutIds, though the corner rounding in
     * bindItem still does.
     */
    override fun getLayoutId(): Int {
        return R.layout.feed_item_topbuzz_topic_card_venus_opt_small
    }
}
