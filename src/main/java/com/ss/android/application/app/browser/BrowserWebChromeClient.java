/*
 * Forwards WebView chrome events for one page to a DetailCallback held only weakly: progress
 * updates go out tagged with the page id given at construction, and fullscreen custom views are
 * shown and hidden through it. Console messages are only logged, and only in debug builds. Once
 * the callback has been collected, every forwarded event is dropped silently.
 */
package com.ss.android.application.app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.article.detail.newdetail.DetailCallback;
import com.ss.android.framework.hybird.ActivityResultCallback;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class BrowserWebChromeClient extends BaseWebChromeClient implements ActivityResultCallback {
    final WeakReference<DetailCallback> detailRef;
    /**
     * Passed with every progress update so the callback can tell which WebView it belongs to.
     */
    private int pageId;

    public BrowserWebChromeClient(DetailCallback detailCallback, int webviewId) {
        // The host activity comes from the callback, so the callback must be non-null at
        // construction.
        super(detailCallback.getHostActivity());
        detailRef = new WeakReference<>(detailCallback);
        pageId = webviewId;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        DetailCallback detailFragment = detailRef.get();
        if (detailFragment != null) {
            detailFragment.onProgressChanged(view, newProgress, this.pageId);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", message + " -- line " + lineNumber);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        DetailCallback detailFragment = detailRef.get();
        if (detailFragment != null) {
            detailFragment.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        DetailCallback detailFragment = detailRef.get();
        if (detailFragment != null) {
            detailFragment.onHideCustomView();
        }
    }
}
