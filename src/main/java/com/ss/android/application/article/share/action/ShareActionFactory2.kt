/*
 * Ignores every argument and returns a new DefaultShareAction on each call, so callers get an
 * inert action and never null, even though the return type allows it.
 */
package com.ss.android.application.article.share.action

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.ShareCallback

class ShareActionFactory2 : ShareActionFactory {
    override fun createShareAction(
        mEventParamHelper: EventParamHelper,
        mActivity: Activity,
        article: Article?,
        shareCallback: ShareCallback?
    ): ShareAction? {
        return DefaultShareAction()
    }
}
