/*
 * Connects WebViews to the WebView monitor library. The companion forwards registration and page
 * lifecycle calls to the WebViewMonitorHelper singleton. startMonitoring applies a config that
 * makes this instance the monitor callback. From then on, each report reaches onMonitorData, which
 * builds sampling parameters and passes everything to the callback given at construction.
 */
package com.ss.android.framework.hybird

import android.webkit.WebView
import com.bytedance.android.monitor.webview.DefaultMonitorDataHandler
import com.bytedance.android.monitor.webview.MonitorDataCallback
import com.bytedance.android.monitor.webview.WebViewMonitorHelper
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

class WebMonitorReporter(private var bid: String?,
                         private var pid: String?,
                         private val aid: Int,
                         private val callback: (eventName: String?, status: Int, monitorData: JSONObject?, samplingParams: JSONObject?) -> Unit): MonitorDataCallback {

    companion object {

        fun registerWebViewWithType(view: WebView?, viewType: Int) {
            WebViewMonitorHelper.getInstance().registerWebViewWithType(view, viewType)
        }

        fun registerWebView(view: WebView?) {
            WebViewMonitorHelper.getInstance().registerWebView(view)
        }

        fun unregisterWebView(view: WebView?) {
            WebViewMonitorHelper.getInstance().unregisterWebView(view)
        }

        fun registerWebViewWithUrl(view: WebView?, url: String, manual: Boolean) {
            WebViewMonitorHelper.getInstance().registerWebViewWithUrl(view, url, manual)
        }

        /** The page events of a monitored WebView, handed to the monitor. */
        @JvmStatic
        fun onPageStarted(view: WebView?) {
            WebViewMonitorHelper.getInstance().onPageStarted(view)
        }

        @JvmStatic
        fun onPageFinished(view: WebView?) {
            WebViewMonitorHelper.getInstance().onPageFinished(view)
        }

        @JvmStatic
        fun onProgressChanged(view: WebView?, progress: Int) {
            WebViewMonitorHelper.getInstance().onProgressChanged(view, progress)
        }

        @JvmStatic
        fun onLoadUrl(view: WebView?) {
            WebViewMonitorHelper.getInstance().onLoadUrl(view)
        }

        @JvmStatic
        fun onRequest(view: WebView?, url: String?, isMainFrame: Boolean) {
            WebViewMonitorHelper.getInstance().onRequest(view, url, isMainFrame)
        }

    }

    override fun onMonitorData(name: String?, status: Int, data: JSONObject?, categoryData: JSONObject?) {
        try {
            // If building the parameters or running the callback throws, the error is logged and
            // that report is dropped.
            callback(name, status, data, buildSamplingParams(categoryData))
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
    }

    /**
     * Writes bid and pid into categoryData itself, only when they are non-empty. It then nests
     * categoryData under extra beside aid. With bid "b1" and aid 1, the result is
     * {"aid":1,"extra":{…,"bid":"b1"}}. A null categoryData yields only aid, because putOpt skips
     * null values.
     */
    private fun buildSamplingParams(categoryData: JSONObject?): JSONObject {
        val samplingParams = JSONObject()
        if (!bid.isNullOrEmpty()) {
            categoryData.optString2("bid", bid)
        }
        if (!pid.isNullOrEmpty()) {
            categoryData.optString2("pid", pid)
        }
        samplingParams.optString2("aid", aid)
        samplingParams.optString2("extra", categoryData)
        return samplingParams
    }

    /**
     * Does nothing when the receiver is null. An exception from putOpt is logged instead of
     * thrown.
     */
    private fun JSONObject?.optString2(name: String, value: Any?) {
        try {
            this?.putOpt(name, value)
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
    }

    /**
     * Names this object as the monitor callback for SSWebView, with load-start monitoring off and
     * custom and performance reports on. The feature URL is set only when non-empty.
     */
    fun startMonitoring(featureUrl: String?) {
        val builder = WebViewMonitorHelper.getInstance().createConfigBuilder().apply {
            setMonitorCallback(this@WebMonitorReporter)
            setDataHandler(DefaultMonitorDataHandler.getInstance())
            setWebViewClasses(arrayOf(SSWebView::class.java.name))
            setMonitorLoadStart(false)
            setCustomReportEnabled(true)
            setPerformanceMonitorEnabled(true)
            setMonitorEnabled(true)
        }
        if (!featureUrl.isNullOrEmpty()) {
            builder.setFeatureUrl(featureUrl)
        }
        WebViewMonitorHelper.getInstance().applyConfig(builder)
    }

}
