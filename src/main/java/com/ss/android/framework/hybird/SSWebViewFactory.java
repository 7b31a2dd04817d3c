package com.ss.android.framework.hybird;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.bytewebview.factory.WebViewFactory;
import com.bytedance.bytewebview.factory.WebViewRequest;

/**
 * Makes the app's SSWebView for a page that shows one url (the transcoded or the original article page). It is handed to WebViewManager.preload as the request of its kind, so a
 * request's url, when it has one, is loaded into the new view.
 */
public class SSWebViewFactory extends WebViewRequest implements WebViewFactory.Provider {
    public SSWebViewFactory() {
        super(null);
    }

    @Override
    public WebView create(Context context, WebViewRequest request) {
        SSWebView view = new SSWebView(context);
        if (request != null && request.url != null) {
            view.loadUrl(request.url);
        }
        return view;
    }
}
