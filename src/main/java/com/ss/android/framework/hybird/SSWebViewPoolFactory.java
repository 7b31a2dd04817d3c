package com.ss.android.framework.hybird;

/**
 * Makes the app's SSWebView kept ready in the pool for the next web page, as SSWebViewFactory makes it.
 */
public class SSWebViewPoolFactory extends SSWebViewFactory {
}
