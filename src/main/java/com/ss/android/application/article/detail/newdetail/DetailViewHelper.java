package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Follows the loading of an article page's web views from their clients' callbacks: the page is
 * loading from its start (or from a link that it opens in place) until it finishes or fails.
 * setState sets the state outright, as when a page is shown after a delay.
 */
public class DetailViewHelper {
    public static final int STATE_SHOWN = 0;
    public static final int STATE_LOADING = 1;

    /** The page is loading until one of its web views says otherwise. */
    private int state = STATE_LOADING;

    /** Made with the page's context; the helper keeps no views of its own. */
    public DetailViewHelper(Context context) {
    }

    public void handlePageStart(WebView webView, String url, int type) {
        state = STATE_LOADING;
    }

    public void handleUrlOverride(WebView webView, String url, int type) {
        state = STATE_LOADING;
    }

    public void handlePageFinish(WebView webView, String url, int type) {
        state = STATE_SHOWN;
    }

    /** A failed page is no longer loading; what it shows is the web view's error page. */
    public void handleError(WebView webView, int errorCode, String description, String failingUrl, int type) {
        state = STATE_SHOWN;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /** What the pages set in cookies is written to storage when the page goes to the background. */
    public void onPause(Context context) {
        CookieManager.getInstance().flush();
    }

    /** Forgets the page; the helper starts over as for a page that loads. */
    public void release() {
        state = STATE_LOADING;
    }
}
