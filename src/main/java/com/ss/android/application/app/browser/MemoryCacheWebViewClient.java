/*
 * Forwards a WebView's page lifecycle, navigation and resource requests to one detail screen
 * without holding that screen strongly. Each notification override lets WebViewClient run its own
 * handling first, then reads the weak reference once and calls the callback only if it is still
 * there. Both request-interception overloads end in the url-based one, so the callback sees every
 * request as a plain url string.
 */
package com.ss.android.application.app.browser;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.article.detail.newdetail.DetailCallback;

import java.lang.ref.WeakReference;

/**
 * Hands a detail WebView's page events to a weakly held DetailCallback, each with the id of the
 * WebView (webViewType), and serves what the callback answers for a request (its in-memory copy of
 * the page or a resource) before the network. Events after the callback is gone are dropped.
 */
public class MemoryCacheWebViewClient extends WebViewClient {
    /**
     * Weak so that a WebView outliving its screen does not keep the DetailCallback, and what it
     * holds, in memory.
     */
    private final WeakReference<DetailCallback> detailRef;
    /**
     * Passed with the page start, finish, error, url-override and intercept calls; the resource
     * and history calls pass two false flags instead.
     */
    private final int webViewType;

    public MemoryCacheWebViewClient(DetailCallback callback, int webViewType) {
        this.detailRef = new WeakReference<>(callback);
        this.webViewType = webViewType;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DetailCallback callback = detailRef.get();
        if (callback != null) {
            callback.onPageStarted(view, url, webViewType);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DetailCallback callback = detailRef.get();
        if (callback != null) {
            callback.onPageFinished(view, url, webViewType);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DetailCallback callback = detailRef.get();
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description, failingUrl, webViewType);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With the callback gone this answers false, so the WebView loads the url itself instead
        // of cancelling it.
        DetailCallback callback = detailRef.get();
        return callback != null && callback.shouldOverrideUrlLoading(view, url, webViewType);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        DetailCallback callback = detailRef.get();
        if (callback != null) {
            callback.onLoadResource(view, url, false, false);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        DetailCallback callback = detailRef.get();
        if (callback != null) {
            callback.doUpdateVisitedHistory(view, url, isReload, false);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        DetailCallback callback = detailRef.get();
        // A missing callback, or a null from it, falls back to WebViewClient's own answer, which
        // lets the request go to the network.
        WebResourceResponse cached = callback != null ? callback.shouldInterceptRequest(view, url, webViewType) : null;
        return cached != null ? cached : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request-based overload, which newer Android versions call, keeps only the url, so
        // the callback never sees the method or headers.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
}
