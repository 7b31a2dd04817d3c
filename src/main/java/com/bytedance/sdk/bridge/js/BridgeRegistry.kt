package com.bytedance.sdk.bridge.js

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Joins a WebView to the bridge: its pages send messages through window.NativeBridge.postMessage,
 * its URLs pass the interceptors before [client], and it is let go when its lifecycle ends.
 */
object BridgeRegistry {
    const val JS_OBJECT_NAME = "NativeBridge"

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    fun attach(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle) {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(MessageReceiver(webView, lifecycle), JS_OBJECT_NAME)
        webView.webViewClient = BridgeWebViewClient(client)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    webView.removeJavascriptInterface(JS_OBJECT_NAME)
                }
            }
        })
    }

    /** Called by the page on a background thread; the message is handled on the main thread. */
    class MessageReceiver(private val webView: WebView, private val lifecycle: Lifecycle) {
        private val mainHandler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun postMessage(message: String?) {
            mainHandler.post { JsBridgeManager.instance.delegateMessage(webView, message, lifecycle) }
        }
    }
}
