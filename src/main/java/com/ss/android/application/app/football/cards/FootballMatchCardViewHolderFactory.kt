/*
 * Declares the single entry point a feed uses to build a football card view holder from a view
 * type and its surroundings; every argument is nullable, and an implementation may return null for
 * types it does not build.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.card.contract.FeedViewHolder

interface FootballMatchCardViewHolderFactory {
    fun createViewHolder(viewType: Int, parent: ViewGroup?, context: Context?, feedCardView: FeedCardView?,
                                  articleActionCallback: ArticleActionCallback?, eventParamHelper: EventParamHelper?): FeedViewHolder?
}
