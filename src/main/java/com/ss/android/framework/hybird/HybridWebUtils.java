package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.ss.android.utils.kit.Logger;

/**
 * Pauses and frees the WebViews of pages.
 */
public class HybridWebUtils {

    private static final String TAG = "HybridWebUtils";

    /** The page is hidden: its WebView stops; a page that is closing also stops loading. */
    public static void pauseWebView(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.onPause();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                webView.stopLoading();
            }
        } catch (Throwable t) {
            Logger.e(TAG, "pause failed", t);
        }
    }

    public static void onPause(Context context, WebView webView) {
        pauseWebView(context, webView);
    }

    /** The page is gone: its WebView leaves the view tree and frees what it holds. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable t) {
            Logger.e(TAG, "destroy failed", t);
        }
    }

    public static void onDestroy(WebView webView) {
        destroyWebView(webView);
    }

    public static void destroy(WebView webView) {
        destroyWebView(webView);
    }
}
