/*
 * Callbacks for the web view host: page start, finish and error and resource loads, each with a
 * retry count, plus load progress as done against total and attach to a context.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.webkit.WebView;

public interface VideoWebListener {
    void onPageStart(WebView webview, String url, int retry);

    void onPageError(WebView view, int errorCode, String description, String failingType, int retry);

    void onProgress(long done, long total);

    void onPageFinish(WebView webview, String url, int retry);

    void onAttach(Context context);

    void onResourceLoad(WebView webview, String url, int retry);
}
