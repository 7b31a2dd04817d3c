package com.ss.android.application.app.opinions.feed.head

import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * View used to bind the hashtag data into the head part of the opinion card.
 */
interface HashtagHeadView {
    /**
     * Bind the given [article] to this head view, whose isChannel is [channel]
     */
    fun bindArticle(article: Article, channel: Boolean, detail: Boolean)

    /**
     * Set EventParamHelper for stat usage
     */
    fun setStatHelper(helper: EventParamHelper)

    /**
     * Called when forum Subscription is changed.
     *
     * @param forumId        The forum id
     * @param subscribe      forum subscription state.
     * @param displayContext display context type
     */
    fun onSubscriptionChanged(forumId: Long, subscribe: Boolean, displayContext: Int) {
    }

    /**
     * Unlike onSubscriptionChanged this has no default body, so every implementer must define it,
     * even as an empty method.
     */
    fun onFollowChanged(forumId: Long, subscribe: Boolean)

    /**
     * Show Pop icon menu.
     */
    fun showPopIcon(view: View)
}
