/*
 * A ShareHelper that forwards each call to the app's share and social classes: login state goes to
 * FacebookClient and SocialManager, type names and text filling go to ShareProxyActivity, and
 * templates go to TemplateFormatter. shareToChannel starts ShareProxyActivity after adapting the
 * listener and supplying an EventParamHelper when none is given.
 */
package com.ss.android.application.article.share.helper

import android.content.Context
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.application.social.account.client.facebook.FacebookClient
import com.ss.android.application.social.SocialManager
import com.ss.android.application.social.impl.TemplateFormatter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle
import com.ss.android.share.ShareListener
import com.ss.android.share.ShareStateListener

class DefaultShareHelper : ShareHelper {
    override fun isSocialLoggedIn(): Boolean {
        return FacebookClient.hasPublishPermission()
    }

    override fun isAccountLinked(): Boolean {
        return SocialManager.getInstance().isLoginEnabled
    }

    override fun getShareDestination(shareType: Int): String {
        return ShareProxyActivity.getShareTypeName(shareType)
    }

    override fun applyTemplate(
        templateKey: String,
        templateJson: String,
        replacements: Map<String, String>
    ): String {
        return TemplateFormatter.format(templateKey, templateJson, replacements)
    }

    override fun share(
        shareType: Int,
        context: Context,
        article: ShareArticle,
        summary: IShareSummary
    ) {
        // createHandler picks the handler for shareType, which then fills the share text from the
        // context, article and summary.
        ShareProxyActivity.createHandler(shareType).fillShareText(context, article, summary)
    }

    override fun shareToChannel(
        context: Context,
        summary: IShareSummary,
        callback: ShareListener,
        eventParamHelper: EventParamHelper?,
        supportImageShare: Boolean
    ) {
        ShareProxyActivity.start(
            context, summary, callback as? ShareStateListener ?: object : ShareStateListener, ShareListener by callback {},
            eventParamHelper
                ?: EventParamHelper("ShareHelperService"),
            supportImageShare
        )
    }
}
