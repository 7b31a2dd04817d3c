/*
 * Builds an ArticleActionHandler from an activity, an article and an event helper. The nested
 * default ignores all three inputs and returns a handler whose methods do nothing.
 */
package com.ss.android.application.detailcallback

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ArticleActionHandlerFactory {

    class DefaultArticleActionHandlerFactory : ArticleActionHandlerFactory {
        override fun createHandler(
            activity: Activity,
            article: Article,
            eventParamHelper: EventParamHelper
        ): ArticleActionHandler {
            // A new instance on each call, so no handler is shared between articles.
            return ArticleActionHandler.DefaultArticleActionHandler()
        }
    }

    fun createHandler(
        activity: Activity,
        article: Article,
        eventParamHelper: EventParamHelper
    ): ArticleActionHandler
}
