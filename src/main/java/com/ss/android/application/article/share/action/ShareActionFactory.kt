/*
 * Declares a factory that builds a ShareAction from an activity, an optional article and an
 * optional callback, and that may return null.
 */
package com.ss.android.application.article.share.action

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.ShareCallback

interface ShareActionFactory {
    /**
     * Creates a new share action.
     */
    fun createShareAction(eventParamHelper: EventParamHelper, activity: Activity,
      article: Article?, callback: ShareCallback?): ShareAction?
}
