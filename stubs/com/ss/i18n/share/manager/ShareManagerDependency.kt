// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareManagerDependency: what the app gives the SDK (newer form of ShareEnvironment).
package com.ss.i18n.share.manager

import org.json.JSONObject
import java.util.concurrent.ExecutorService

interface ShareManagerDependency {
    fun getAppName(): String
    fun getApiExecutor(): ExecutorService
    fun isEnabled(): Boolean
    fun reportThrowable(e: Throwable)
    fun reportSafely(e: Throwable)
    fun onEvent(tag: String, param: JSONObject)
}
