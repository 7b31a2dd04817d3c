/*
 * Declares the operations a scheme handler offers: it tests and handles uris, and takes a result
 * listener, a hybrid handler and statistics helpers. It sends named events with map or JSON
 * payloads, runs scripts or loads urls in an attached WebView, and receives onCreate, onResume and
 * onDestroy calls.
 */
package com.ss.android.application.app.schema

import android.net.Uri
import android.webkit.WebView
import com.ss.android.framework.hybird.HybridHandler
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams
import org.json.JSONObject

interface SchemeCallback {
    fun handleUri(uri: Uri): Boolean

    fun canHandleUri(uri: Uri): Boolean

    fun setListener(callback: ISchemaResultListener)

    fun setHybridHandler(hybridHandler: HybridHandler)

    fun setStatisticsParams(params: StatisticParams)

    fun setStatisticsTracker(eventParamHelper: EventParamHelper)

    fun sendEvent(name: String, params: Map<String, Any>)

    fun sendJsonEvent(name: String, params: JSONObject)

    fun attachWebView(webView: WebView)

    fun runScript(script: String)

    fun loadUrl(url: String)

    fun onCreate()

    fun onResume()

    fun onDestroy()

    fun openUrl(url: String)
}
