/*
 * Sets up the sharing SDKs during init2, while load does nothing. initSdks either signals share
 * completion at once when the share stub is on or runs the share init task. It then sets the
 * Facebook app id from the article base service and starts Twitter sharing with the app's key and
 * secret.
 */
package com.ss.android.article.pagenewark.init2

import android.app.Application
import com.bytedance.i18n.business.framework.init.service.ArticleBaseService
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.share.service.task.ShareInitTask
import com.bytedance.i18n.servicecache.loadFirst
import com.ss.android.application.share.stub.ShareCompletionListener
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.i18n.android.facebook.manager.FacebookManager
import com.ss.i18n.android.twitter.share.TwitterShareManager

class SocialSdkInitializer : FeatureInitializer {
    override fun load(targetProcess: String?) {}

    override fun init2(application: Application) {
        initSdks()
    }

    private fun initSdks() {
        if (AppConstants.useShareStub) {
            ShareCompletionListener::class.java.loadFirst().onComplete()
        } else {
            ShareInitTask::class.java.loadFirst().execute()
        }

        // The Facebook and Twitter setup runs in both branches, after the share step.
        FacebookManager.appId = ArticleBaseService::class.java.loadFirst().facebookAppId
        val app = ArticleApplication.getInst()

        TwitterShareManager.startSharing(
            app,
            AppConstants.TWITTER_KEY,
            AppConstants.TWITTER_SECRET
        )
    }
}
