// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// InnerWebViewFactory: the provider of the library's own web view.
package com.bytedance.bytewebview.factory;

import android.content.Context;
import android.webkit.WebView;

public class InnerWebViewFactory implements WebViewFactory.Provider {
    @Override
    public WebView create(Context context, WebViewRequest request) {
        com.bytedance.bytewebview.WebView view = new com.bytedance.bytewebview.WebView(context);
        if (request != null && request.url != null) {
            view.loadUrl(request.url);
        }
        return view;
    }
}
