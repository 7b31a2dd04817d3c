package com.ss.android.framework.hybird;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * A bridge for a few hosts: the hosts that a subclass adds to {@link #HOST_SET} (under any of its
 * names) when it loads. Subclasses take the call in handleUri(WebView, Uri) or in handleHost.
 */
public abstract class HybridUrlHandler extends AbsJsBridge implements HybridHandler, HybridUrlInterceptor {

    public HybridUrlHandler(Context context) {
        super(context);
    }

    @Override
    public boolean canHandleUri(Uri uri) {
        return isBridgeUri(uri) && uri.getHost() != null && Boolean.TRUE.equals(HOST_SET.get(uri.getHost()));
    }

    /** A call that comes without its WebView. */
    @Override
    public boolean handleUri(Uri uri) {
        return handleUri(null, uri);
    }

    @Override
    public boolean handleUri(WebView webView, Uri uri) {
        return handleHost(webView, uri);
    }

    /** Takes a call of one of the handler's hosts; returns true when it was taken. */
    public boolean handleHost(WebView view, Uri uri) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        return canHandleUri(uri) && handleUri(view, uri);
    }
}
