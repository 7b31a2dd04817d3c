package com.ss.android.application.article.detail.newdetail;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * A page that hosts a detail WebView: the WebView and Chrome clients forward the page's events
 * to it, each with the id of the WebView that raised it (webViewType).
 */
public interface DetailCallback {

    void onPageFinished(WebView webView, String url, int webViewType);

    void onProgressChanged(WebView webView, int progress, int webViewType);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int webViewType);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onHideCustomView();

    /** True when the host opened the url itself and the WebView must not load it. */
    boolean shouldOverrideUrlLoading(WebView webView, String url, int webViewType);

    /** Hosts that track page starts override this; the others ignore it. */
    default void onPageStarted(WebView webView, String url, int webViewType) {
    }

    /** Hosts that track loaded resources override this; the others ignore it. */
    default void onLoadResource(WebView webView, String url, boolean isMainFrame, boolean hasGesture) {
    }

    /** Hosts that show the page title override this; the others ignore it. */
    default void onReceivedTitle(WebView webView, String title, int webViewType) {
    }

    /** Hosts that track history changes override this; the others ignore it. */
    default void doUpdateVisitedHistory(WebView webView, String url, boolean isReload, boolean isRedirect) {
    }

    /** The response to serve for url, or null to let the WebView load it from the network. */
    default WebResourceResponse shouldInterceptRequest(WebView webView, String url, int webViewType) {
        return null;
    }

    /** The Activity that shows the page, or null when the host is not an Activity. */
    default Activity getHostActivity() {
        return this instanceof Activity ? (Activity) this : null;
    }
}
