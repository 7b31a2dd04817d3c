// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// WebView: the library's web view (a plain android WebView).
package com.bytedance.bytewebview;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
