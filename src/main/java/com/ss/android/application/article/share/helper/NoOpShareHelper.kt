/*
 * A ShareHelper that does nothing. Both login checks report false, the two string queries return
 * an empty string, and both share calls return without acting, so callers see a logged-out state
 * and get no share result.
 */
package com.ss.android.application.article.share.helper

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle
import com.ss.android.share.ShareListener

class NoOpShareHelper : ShareHelper {
    override fun isSocialLoggedIn(): Boolean {
        // isFacebookAuthorized inherits this body, so it also reports false.
        return false
    }

    override fun isAccountLinked(): Boolean {
        // isTwitterAuthorized inherits this body, so it also reports false.
        return false
    }

    override fun getShareDestination(shareType: Int): String {
        return ""
    }

    override fun applyTemplate(
        templateKey: String,
        templateJson: String,
        replacements: Map<String, String>
    ): String {
        return ""
    }

    override fun share(
        shareType: Int,
        context: Context,
        article: ShareArticle,
        summary: IShareSummary
    ) {
        // NoOp
    }

    override fun shareToChannel(
        context: Context,
        summary: IShareSummary,
        callback: ShareListener,
        eventParamHelper: EventParamHelper?,
        supportImageShare: Boolean
    ) {
        // NoOp
    }
}
