package com.ss.android.framework.hybird;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Asked by a WebView client whether a url that a page loads is taken natively.
 */
public interface HybridUrlInterceptor {
    /** Returns true when the url was taken, so the WebView does not load it. */
    boolean shouldOverrideUrl(WebView view, Uri uri);
}
