// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// WebViewFactory: makes web views by provider name; obtainWebView takes one from the pool that
// preload filled.
package com.bytedance.bytewebview.factory;

import android.content.Context;
import android.webkit.WebView;

public interface WebViewFactory {

    /** Makes the web views of one kind. */
    interface Provider {
        WebView create(Context context, WebViewRequest request);
    }

    void register(String providerName, Provider provider, int poolSize);

    WebView createWebView(Context context, String providerName);

    WebView obtainWebView(String providerName, int timeoutMillis);

    void preload(String providerName, WebViewRequest request, int poolSize);
}
