/*
 * Builds the feed view holder for football match cards. The nullable interface entry point asserts
 * every argument non-null and passes them to a typed builder. That builder maps only
 * VIEW_TYPE_CELL_418 to a FootballMatchCardFeedViewHolder and returns null for all other types.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.football.cards.viewholder.FootballMatchCardFeedViewHolder
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.card.contract.FeedViewHolder
import com.ss.android.application.article.feed.ArticleListAdapter

/**
 * Handles the football card cells (cell type 418). Every other type yields null.
 */
class FootballMatchCardFactory : FootballMatchCardViewHolderFactory {
    /**
     * A null argument throws a NullPointerException here, even when itemType is one that would
     * only have produced null.
     */
    override fun createViewHolder(itemType: Int, parent: ViewGroup?, context: Context?, feedCardView: FeedCardView?,
                                  articleActionCallback: ArticleActionCallback?, eventParamHelper: EventParamHelper?): FeedViewHolder? =
            createMatchCardViewHolder(itemType, parent!!, context!!, feedCardView!!, articleActionCallback!!, eventParamHelper!!)

    /**
     * Callers that already hold non-null values can call this directly; its BaseFeedHolder result
     * is what the interface method returns as a FeedViewHolder.
     */
    fun createMatchCardViewHolder(itemType: Int, parent: ViewGroup, context: Context, feedCardView: FeedCardView,
                                  articleActionCallback: ArticleActionCallback, eventParamHelper: EventParamHelper): BaseFeedHolder? {
        return when (itemType) {
            ArticleListAdapter.VIEW_TYPE_CELL_418 -> FootballMatchCardFeedViewHolder(parent, context, feedCardView, articleActionCallback, eventParamHelper)
            else -> null
        }
    }
}
