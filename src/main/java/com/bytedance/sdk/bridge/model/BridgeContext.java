package com.bytedance.sdk.bridge.model;

import android.app.Activity;
import android.webkit.WebView;

/**
 * One call from a web page: where it came from and how to answer it.
 */
public interface BridgeContext {
    /** Sends the result back to the page's callback; only the first result of a call is sent. */
    void callback(BridgeResult result);

    /** The Activity that shows the calling page, or null once it is gone. */
    Activity getActivity();

    WebView getWebView();

    String getCallBackId();
}
