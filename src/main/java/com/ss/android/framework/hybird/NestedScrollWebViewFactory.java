package com.ss.android.framework.hybird;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.bytewebview.factory.WebViewFactory;
import com.bytedance.bytewebview.factory.WebViewRequest;

/**
 * Makes the app's NestedScrollWebView, the web view that scrolls inside a scrolling page (the article detail). It is handed to WebViewManager.preload as the request of its kind, so a
 * request's url, when it has one, is loaded into the new view.
 */
public class NestedScrollWebViewFactory extends WebViewRequest implements WebViewFactory.Provider {
    public NestedScrollWebViewFactory() {
        super(null);
    }

    @Override
    public WebView create(Context context, WebViewRequest request) {
        NestedScrollWebView view = new NestedScrollWebView(context);
        if (request != null && request.url != null) {
            view.loadUrl(request.url);
        }
        return view;
    }
}
