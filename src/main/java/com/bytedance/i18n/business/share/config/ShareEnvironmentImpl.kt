/*
 * Adapts app-wide services to the share module's ShareModule interface: the app name comes from
 * build config, the active flag from WebViewHelper.isEnabled(), error and exception reports both
 * go to ThrowableReporter.reportSafely, and work runs on the shared API executor.
 */
package com.bytedance.i18n.business.share.config

import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.bytedance.i18n.business.share.service.ShareModule
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.SSThreadPoolProvider
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class ShareEnvironmentImpl : ShareModule {
    override fun getAppName(): String = ArticleBaseBuildConfig.APP_NAME

    override fun isAppActive(): Boolean = WebViewHelper.isEnabled()

    override fun reportError(e: Throwable) {
      ThrowableReporter.reportSafely(e)
    }

    override fun reportException(e: Throwable) {
        ThrowableReporter.reportSafely(e)
    }

    /**
     * Events passed here are dropped; neither tag nor param is read.
     */
    override fun trackEvent(tag: String, param: JSONObject) {
    }

    override fun getExecutor(): ExecutorService = SSThreadPoolProvider.API_EXECUTOR
}
