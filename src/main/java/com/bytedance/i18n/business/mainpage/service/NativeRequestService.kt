package com.bytedance.i18n.business.mainpage.service

import android.webkit.WebView
import com.ss.android.framework.hybird.js.HybridJsCaller
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Answers a web page's data request (the JS bridge's "request" call) from native code when a
 * handler is registered for the request's key; otherwise the bridge sends it over the network.
 */
object NativeRequestService {
    private val handlers = ConcurrentHashMap<String, (String?) -> JSONObject?>()

    fun register(key: String, handler: (data: String?) -> JSONObject?) {
        handlers[key] = handler
    }

    /** True when a handler answered the page (through its JS callback). */
    fun tryHandle(webView: WebView, key: String?, callback: String?, data: String?): Boolean {
        val handler = handlers[key ?: return false] ?: return false
        val result = handler(data) ?: return false
        HybridJsCaller.callback(webView, callback, result)
        return true
    }
}
