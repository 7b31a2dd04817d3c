// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareReporter: a share session (as ShareSession), and the SDK's reports to the app: errors,
// warnings and events go to the app's ShareEnvironment or ShareManagerDependency.
package com.ss.i18n.share.manager

import android.util.Log
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShareReporter(
    eventMap: Map<String, Any?>,
    listeners: List<ShareListener>,
    shareContext: ShareContext
) : ShareSession(eventMap, listeners, shareContext) {

    /** The SDK's settings: where its work runs, and whether it logs. */
    class Config {
        @Volatile
        var executor: ExecutorService = Executors.newSingleThreadExecutor()

        @Volatile
        var enableLog: Boolean = false
    }

    companion object {
        @JvmField
        @Volatile
        var sEnvironment: ShareEnvironment? = null

        @Volatile
        private var dependency: ShareManagerDependency? = null

        @JvmStatic
        val config = Config()

        @JvmStatic
        fun setDependency(dependency: ShareManagerDependency) {
            this.dependency = dependency
            config.executor = dependency.getApiExecutor()
        }

        @JvmStatic
        val appName: String
            get() = dependency?.getAppName() ?: sEnvironment?.getAppName() ?: ""

        @JvmStatic
        fun reportError(e: Throwable) {
            dependency?.reportThrowable(e) ?: sEnvironment?.reportError(e) ?: Log.e("Pollen", "share error", e)
        }

        @JvmStatic
        fun reportWarning(e: Throwable) {
            dependency?.reportSafely(e) ?: sEnvironment?.reportException(e) ?: Log.w("Pollen", "share warning", e)
        }

        @JvmStatic
        fun reportEvent(tag: String, param: JSONObject) {
            dependency?.onEvent(tag, param) ?: sEnvironment?.trackEvent(tag, param)
        }
    }
}
