package com.ss.android.framework.hybird;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets up a WebView for the app's pages: scripts and storage on; a page shown as a whole screen
 * (full scene) lays itself out for the screen, a page in a card at its own width; without hardware
 * acceleration it draws in software.
 */
public class HybridConfigurator {

    private boolean hardwareAcceleration = true;
    private boolean fullScene = true;

    private HybridConfigurator() {
    }

    /** The settings are the same for every page's context. */
    public static HybridConfigurator of(Context context) {
        return new HybridConfigurator();
    }

    public static HybridConfigurator with(Context context) {
        return of(context);
    }

    public HybridConfigurator setHardwareAcceleration(boolean enabled) {
        hardwareAcceleration = enabled;
        return this;
    }

    public HybridConfigurator setIsFullScene(boolean fullScene) {
        this.fullScene = fullScene;
        return this;
    }

    public void attach(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(fullScene);
        settings.setLoadWithOverviewMode(fullScene);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (!hardwareAcceleration) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void attachWebView(WebView webView) {
        attach(webView);
    }
}
