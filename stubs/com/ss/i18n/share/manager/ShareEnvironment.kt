// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareEnvironment: what the app tells the SDK (name, executor) and how it reports.
package com.ss.i18n.share.manager

import org.json.JSONObject
import java.util.concurrent.ExecutorService

interface ShareEnvironment {
    fun getAppName(): String
    fun isAppActive(): Boolean
    fun reportError(e: Throwable)
    fun reportException(e: Throwable)
    fun trackEvent(tag: String, param: JSONObject)
    fun getExecutor(): ExecutorService
}
