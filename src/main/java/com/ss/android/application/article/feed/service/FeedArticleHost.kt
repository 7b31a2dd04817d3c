/*
 * Gives articles their app-wide context: the application instance, the app locale, error reporting
 * and an active flag read from the feature flag service. Article changes are passed on unchanged
 * to refreshArticle on the FeedActionDelegate singleton.
 */
package com.ss.android.application.article.feed.service

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleCallback
import com.ss.android.framework.statistic.ThrowableReporter
import java.util.Locale

class FeedArticleHost : ArticleCallback {
    override fun getContext(): Context {
        return BaseApplication.getInst()
    }

    override fun getLocale(): Locale {
        return AppData.inst().locale
    }

    /**
     * The action and article are forwarded as received, with no filtering here.
     */
    override fun onArticleChanged(action: Int, article: Article) {
        FeedActionDelegate.getInstance().refreshArticle(action, article)
    }

    override fun onError(e: Exception) {
        ThrowableReporter.reportThrowable(e)
    }

    /**
     * The service is looked up on every call, so a flag change takes effect at the next check.
     */
    override fun isActive(): Boolean {
        return ServiceManager.getService(FeatureFlagService::class.java).isFeatureEnabled()
    }

}
