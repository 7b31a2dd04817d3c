/*
 * Implements the action package's factory interface, which has this class's simple name, by
 * returning a new ArticleShareAction on every call. It is built from the given helper, activity,
 * article and callback, and the article and callback may be null.
 */
package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.action.ArticleShareAction
import com.ss.android.application.article.share.action.ShareAction
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.ShareResultCallback

class ShareActionFactory : com.ss.android.application.article.share.action.ShareActionFactory {
    override fun createShareAction(mEventParamHelper: EventParamHelper, mActivity: Activity, article: Article?, shareCallback: ShareResultCallback?): ShareAction = ArticleShareAction(mEventParamHelper, mActivity, article, shareCallback)
}
