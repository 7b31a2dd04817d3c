/*
 * Fallback ShareModule that supplies the shared API thread pool and otherwise returns empty or
 * no-op values.
 */
package com.bytedance.i18n.business.share.service.impl

import com.bytedance.i18n.business.share.service.ShareModule
import com.ss.android.network.threadpool.SSThreadPoolProvider
import java.util.concurrent.ExecutorService
import org.json.JSONObject

class DefaultShareService : ShareModule {
    /**
     * Returns the shared SSThreadPoolProvider.API_EXECUTOR, not an executor owned by this object.
     */
    override fun getExecutor(): ExecutorService = SSThreadPoolProvider.API_EXECUTOR

    /**
     * Reports an empty app name and an app that is never active.
     */
    override fun getAppName(): String = ""

    override fun isAppActive(): Boolean = false

    /**
     * Events, errors and exceptions are all discarded.
     */
    override fun trackEvent(tag: String, param: JSONObject) {
    }

    override fun reportError(e: Throwable) {
    }

    override fun reportException(e: Throwable) {
    }
}
