/*
 * Contract for share and social-account helpers, covering login checks, share-type names, template
 * filling and starting a share. The two authorization methods have default bodies that forward to
 * isSocialLoggedIn and isAccountLinked, so implementers only need to supply those two.
 */
package com.ss.android.application.article.share.helper

import android.content.Context
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle
import com.ss.android.share.ShareListener

interface ShareHelper {

    fun isSocialLoggedIn(): Boolean
    fun isAccountLinked(): Boolean

    /** isSocialLoggedIn under the name the web bridge calls: Facebook may publish. */
    fun isFacebookAuthorized(): Boolean = isSocialLoggedIn()

    /** isAccountLinked under the name the web bridge calls. */
    fun isTwitterAuthorized(): Boolean = isAccountLinked()
    fun getShareDestination(shareType: Int): String
    /**
     * Fills templateJson, chosen by templateKey, using replacements; how placeholders are matched
     * is left to the implementation.
     */
    fun applyTemplate(templateKey: String,
                      templateJson: String,
                      replacements: Map<String, String>): String
    fun share(shareType: Int, context: Context, article: ShareArticle,
              summary: IShareSummary)

    fun shareToChannel(context: Context,
                       summary: IShareSummary, callback: ShareListener,
                       eventParamHelper: EventParamHelper?,
                       supportImageShare: Boolean)
}
