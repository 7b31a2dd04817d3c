// Part of the stand-in for the ByteWebView library (not served by any registry; its
// manager and monitor are in the app): its web view, the factory that pools them, and helpers.
// WebViewRequest: what a pooled web view is made for (its first url, may be null).
package com.bytedance.bytewebview.factory;

public class WebViewRequest {
    public String url;

    public WebViewRequest(String url) {
        this.url = url;
    }
}
