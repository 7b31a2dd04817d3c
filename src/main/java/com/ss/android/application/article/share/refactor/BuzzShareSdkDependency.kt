/*
 * Gives the share manager its app-level services by forwarding each ShareManagerDependency call to
 * an existing app component. The app name comes from build config, the executor is the shared API
 * thread pool, the enabled check goes to WebViewHelper, and errors go to ThrowableReporter. Events
 * are sent from a coroutine instead of the calling thread.
 */
package com.ss.android.application.article.share.refactor

import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.SSThreadPoolProvider
import com.ss.android.network.threadpool.ThreadPools
import com.ss.i18n.share.manager.ShareManagerDependency
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * [ShareManagerDependency]的实现
 */
object BuzzShareSdkDependency : ShareManagerDependency {
    override fun getAppName(): String {
        return ArticleBaseBuildConfig.APP_NAME
    }

    override fun getApiExecutor(): ExecutorService {
        return SSThreadPoolProvider.API_EXECUTOR
    }

    override fun isEnabled(): Boolean {
        return WebViewHelper.isEnabled()
    }

    override fun reportThrowable(e: Throwable) {
        ThrowableReporter.reportThrowable(e)
    }

    override fun reportSafely(e: Throwable) {
        ThrowableReporter.reportSafely(e)
    }

    override fun onEvent(tag: String, param: JSONObject) {
        // Each call starts a new coroutine scope on the common dispatcher and does not wait for
        // it, so onEvent returns before sendEvent runs.
        CoroutineScope(ThreadPools.getCommonDispatcher()).launch {
            ServiceManager.getService(AppStateManager::class.java).sendEvent(tag, param)
        }
    }
}
