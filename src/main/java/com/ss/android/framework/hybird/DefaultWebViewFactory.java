package com.ss.android.framework.hybird;

import android.content.Context;

import com.bytedance.bytewebview.factory.InnerWebViewFactory;
import com.bytedance.bytewebview.factory.WebViewCreator;
import com.bytedance.bytewebview.factory.WebViewRequest;

/**
 * The app's web view factory for WebViewManager: it makes the library's own web view and, for each
 * kind that the app preloads (its SSWebView kinds), the views of the provider handed in with the
 * preload, pooled under the kind's name.
 */
public class DefaultWebViewFactory extends WebViewCreator {
    public static final String INNER_WEB_VIEW = "ByteWebView_InnerWebView";

    public DefaultWebViewFactory(Context context) {
        super(context);
        register(INNER_WEB_VIEW, new InnerWebViewFactory(), 0);
    }

    @Override
    public void preload(String providerName, WebViewRequest request, int poolSize) {
        // The app hands the kind's provider along as the request: it makes that kind from now on.
        if (request instanceof Provider && !hasProvider(providerName)) {
            register(providerName, (Provider) request, 0);
        }
        super.preload(providerName, request, poolSize);
    }
}
