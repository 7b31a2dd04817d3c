package com.ss.android.framework.hybird;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Takes the bridge calls of a page (see {@link AbsJsBridge}) that a bridge hands on to it.
 */
public interface HybridHandler {
    /** Returns true when the call was taken. */
    boolean handleUri(WebView webView, Uri uri);
}
