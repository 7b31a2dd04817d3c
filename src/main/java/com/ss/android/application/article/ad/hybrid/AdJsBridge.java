/*
 * Intercepts hybrid URIs from a WebView and answers the appInfo and adInfo hosts by calling back
 * into the page. The JSON for each answer comes from the WebAdDelegate supplied by BuzzAdProvider.
 * The host name picks the handler, and the page's callback query parameter names the JavaScript
 * function to invoke. Any exception is reported rather than thrown.
 */
package com.ss.android.application.article.ad.hybrid;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.framework.hybird.HybridUrlHandler;
import com.ss.android.framework.hybird.js.HybridJsCaller;
import com.ss.android.framework.statistic.ThrowableReporter;

public class AdJsBridge extends HybridUrlHandler {

    static {
        // Registers both hosts in the base class's hostFlags map when the class is loaded.
        hostFlags.put("appInfo", true);
        hostFlags.put("adInfo", true);
    }

    public AdJsBridge(Context context) {
        super(context);
    }

    @Override
    public boolean handleUri(final WebView webView, final Uri uri) {
        if (uri == null) {
            return false;
        }

        try {
            // A host other than these two does nothing here but is still consumed by the return
            // below.
            switch (uri.getHost()) {
                case "appInfo":
                    handleAppInfo(webView, uri);
                    break;
                case "adInfo":
                    handleAdInfo(webView, uri);
                    break;
            }
        } catch (Exception t) {
            ThrowableReporter.reportThrowable(t);
        }
        // will intercept url always
        return true;
    }

    private void handleAppInfo(final WebView webView, final Uri uri) {
        final WebAdDelegate settings = BuzzAdProvider.INSTANCE.getAdSettings();

        // Falls back to appInfoDidFinish when the page gives no callback parameter.
        final String callbackUrl = HybridJsCaller.getQueryParameter(uri, "callback", "appInfoDidFinish");
        HybridJsCaller.invokeCallback(webView, callbackUrl, settings.getBridgeName());
    }

    private void handleAdInfo(final WebView webView, final Uri uri) {
        final Context context = getContext();
        final WebAdDelegate settings = BuzzAdProvider.INSTANCE.getAdSettings();
        // Stops without any callback when the context cannot supply an ad; the cast below depends
        // on this check passing.
        if (!settings.isBridgeSupported(context)) return;

        final String callbackName = "adInfoDidFinish";
        final String callbackUrl = HybridJsCaller.getQueryParameter(uri, "callback", callbackName);
        HybridJsCaller.invokeCallback(webView, callbackUrl, settings.getAdUrl(((AdModelProvider) context)
                .getAdModel()));
    }
}
