package com.ss.android.framework.hybird;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens a page of the app for a url, from a link or from a WebView.
 */
public interface UrlHandler {
    /** Returns true when the url was opened. */
    boolean handleUri(Uri uri);

    /** Returns true when the url that a page of the WebView loads was opened. */
    boolean handleWebViewUri(WebView view, Uri uri);
}
