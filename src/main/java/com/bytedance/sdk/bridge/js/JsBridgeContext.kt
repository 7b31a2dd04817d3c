/*
 * Answers one page call by running a script that gives the page's JS bridge a callback message
 * with the call's callback id and the result's JSON. The WebView is held weakly, so a kept context
 * does not keep the view alive. Once the view is collected, answers are dropped and getActivity
 * returns null.
 */
package com.bytedance.sdk.bridge.js

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * A call from a page of [webView]; the answer goes to the page's JS bridge as a "callback" message
 * with the call's callback id.
 */
internal class JsBridgeContext(webView: WebView, private val callbackId: String) : BridgeContext {

    private val webViewRef = WeakReference(webView)
    private val answered = AtomicBoolean(false)

    override fun callback(result: BridgeResult) {
        // compareAndSet lets only the first answer through, even when two threads answer at once.
        if (!answered.compareAndSet(false, true)) {
            return
        }
        val webView = webViewRef.get() ?: return
        val message = JSONObject()
        message.put("__msg_type", "callback")
        message.put("__callback_id", callbackId)
        message.put("__params", result.toJSON())
        // The message is embedded as a JSON literal. The guard on the page's bridge object makes
        // the script do nothing when that object is absent.
        val js = "window.ToutiaoJSBridge && window.ToutiaoJSBridge._handleMessageFromToutiao($message)"
        // evaluateJavascript must run on the main thread, so answers from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null)
        } else {
            Handler(Looper.getMainLooper()).post { webView.evaluateJavascript(js, null) }
        }
    }

    override fun getActivity(): Activity? {
        var context: Context? = webViewRef.get()?.context
        // Unwraps ContextWrappers until an Activity appears. If a non-wrapper is reached first,
        // the result is null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun getWebView(): WebView? = webViewRef.get()

    override fun getCallBackId(): String = callbackId
}
