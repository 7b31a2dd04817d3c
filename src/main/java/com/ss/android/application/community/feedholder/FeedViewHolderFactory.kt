/*
 * Declares a factory for feed card view holders with two entry points. createHolder is keyed by
 * its and returns the breaking-package BaseFeedHolder. createArticleHolder is keyed by viewType
 * plus a source position and returns the feed-package BaseFeedHolder. Both holder types share a
 * simple name, so the second is written fully qualified. Both results are nullable, where null
 * means no holder was made.
 */
package com.ss.android.application.community.feedholder

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * This interface is designed to Instantiate Feed Card.
 */
interface FeedViewHolderFactory {

    /**
     * The adapter type is written fully qualified, but it names the same ArticleListAdapter that
     * is imported.
     */
    fun createHolder(its: Int,
                     parent: ViewGroup,
                     context: Context,
                     listAdapter: com.ss.android.application.article.feed.ArticleListAdapter,
                     listContext: ArticleActionCallback,
                     helper: EventParamHelper
                        ): BaseFeedHolder?

    /**
     * Create a Holder for article
     */
    fun createArticleHolder(viewType: Int,
                            parent: ViewGroup,
                            listAdapter: ArticleListAdapter,
                            context: Context,
                            listctx: ArticleActionCallback,
                            sourceFromPosition: Int): com.ss.android.application.article.feed.BaseFeedHolder?

    /**
     * Default implementation that creates no holder.
     */
    class DefaultFeedViewHolderFactory : FeedViewHolderFactory{

        // Ignores all of its arguments.
        override fun createHolder(its: Int,
                                  parent: ViewGroup,
                                  context: Context,
                                  listAdapter: com.ss.android.application.article.feed.ArticleListAdapter,
                                  listContext: ArticleActionCallback,
                                  helper: EventParamHelper
        ): BaseFeedHolder?{
            // Null for every its value, so a caller using this default always has to handle a
            // missing holder.
            return null
        }

        /**
         * Create a Holder for article
         */
        override fun createArticleHolder(viewType: Int,
                                parent: ViewGroup,
                                listAdapter: ArticleListAdapter,
                                context: Context,
                                listctx: ArticleActionCallback,
                                sourceFromPosition: Int): com.ss.android.application.article.feed.BaseFeedHolder?{
            // Null for every viewType and source position, as in createHolder.
            return null
        }
    }

}
