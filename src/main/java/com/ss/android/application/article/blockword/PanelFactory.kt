/*
 * An ArticleActionHandlerFactory whose createHandler builds a new BlockWordDialog for each call,
 * passing the activity, article and event parameter helper through unchanged.
 */
package com.ss.android.application.article.blockword

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.application.detailcallback.ArticleActionHandler
import com.ss.android.application.detailcallback.ArticleActionHandlerFactory
import com.ss.android.framework.statistic.helper.EventParamHelper

class PanelFactory : ArticleActionHandlerFactory {
    override fun createHandler(activity: Activity, article: Article, eventParamHelper: EventParamHelper): ArticleActionHandler {
        return BlockWordDialog(activity, article, eventParamHelper)
    }
}
