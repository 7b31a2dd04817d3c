// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// UrlUtils: whether a string is an http(s) url that a page can load.
package com.bytedance.bytewebview.util;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static boolean isValid(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
    }
}
