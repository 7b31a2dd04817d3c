/*
 * WebView helpers for loading a URL with extra request headers, finding and caching the user agent
 * string, and creating cache directories. loadUrlWithOptions merges a referer (only for ad landing
 * pages), an accept-language header and token headers into one map before loading. getUserAgent
 * tries the given WebView, then a process-wide cache, then a utility lookup, and finally a
 * one-time temporary WebView built from an Activity. The cache-directory methods resolve a base
 * directory through getAppCacheDir and create the named subfolder when it is missing.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;

import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.tokensdk.TokenSdkHelper;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.useragent.UserAgentUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * helper for webview and some webview related stuff.
 */
public class WebViewHelper {
    /**
     * Serializes the slower user-agent lookups in getUserAgent across threads.
     */
    private static Object LOCK = new Object();
    private static String cachedUserAgent = null;
    /**
     * Set once a temporary WebView has been tried, so that fallback runs at most once per process
     * even when it failed.
     */
    private static boolean userAgentInitAttempted = false;

    public static boolean isEnabled() {
        return false;
    }

    public static void onWebViewPrepared(WebView webView, String webviewUrl, String url) {
    }

    /**
     * load url in specified Webview with the default referer.
     *
     * @param url     url to load.
     * @param webview webview to load the url in.
     */
    public static void loadUrl(String url, WebView webview) {
        loadUrlWithOptions(url, webview, null, true, false);
    }

    public static void loadUrlWithOptions(String url, WebView webview, String referer,
                                          boolean useDefaultReferer, boolean sendLocalInHeader) {
        // A null WebView or an empty URL loads nothing.
        if (null == webview || StringUtils.isEmpty(url)) return;
        boolean isAppAdLandingPage = ActivityUtils.isAdLandingPageUrl(url);
        Context context = webview.getContext();
        // Only for a non-SSWebView with an ad landing page URL is the URL replaced by the value
        // cached in settings under that URL.
        if (!(webview instanceof SSWebView)) {
            if (isAppAdLandingPage && null != context) {
                url = ServiceManager.getServiceOrNull(SettingsProvider.class).getCachedValue(url);
            }
        }
        // An ad landing page with no referer gets AppData's default when useDefaultReferer is
        // true, and any non-ad URL loses its referer even if one was passed.
        if (isAppAdLandingPage && useDefaultReferer && StringUtils.isEmpty(referer)) {
            referer = AppData.getInstance().getDefaultReferer();
        } else if (!isAppAdLandingPage) {
            referer = null;
        }
        Map<String, String> headers = ServiceManager.getServiceOrNull(TokenSdkHelper.class).getHeaders(url);

        // The header map is built only when there is something to send. Example: a non-ad URL,
        // sendLocalInHeader false and null token headers end in a plain loadUrl(url).
        if (!StringUtils.isEmpty(referer)
                || sendLocalInHeader || null != headers) {
            Map<String, String> map = new HashMap<>();
            if (!StringUtils.isEmpty(referer)) {
                map.put("Referer", referer);
            }
            if (sendLocalInHeader) {
                Locale loc = AppData.getInstance().getLocale();
                if (loc != null) {
                    // A locale such as en_US is sent as "en-US".
                    map.put("accept-language", loc.toString().replace("_", "-"));
                }
            }
            if (headers != null) {
                // Token headers are added last, so they override Referer or accept-language when
                // they share a key.
                map.putAll(headers);
            }
            webview.loadUrl(url, map);
        } else {
            webview.loadUrl(url);
        }
    }

    /**
     * get user agent string for webview. cache this string for later use.
     */
    public static String getUserAgent(final Context context, WebView webView) {
        // A non-empty user agent from the given WebView always refreshes the cache.
        if (webView != null) {
            String userAgent = webView.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgent)) {
                cachedUserAgent = userAgent;
                return userAgent;
            }
        }

        if (!StringUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }

        synchronized (LOCK) {
            // Checked again inside the lock so a thread that waited does not repeat a lookup
            // another thread already finished.
            if (!StringUtils.isEmpty(cachedUserAgent)) {
                return cachedUserAgent;
            }
            cachedUserAgent = UserAgentUtils.getUserAgent(context);
            if (!StringUtils.isEmpty(cachedUserAgent)) {
                return cachedUserAgent;
            }

            // The temporary WebView is built only when no WebView was passed and the context is an
            // Activity. The flag is set before creating it, so a failure is never retried.
            if (!userAgentInitAttempted && webView == null && context != null) {
                if (context instanceof Activity) {
                    userAgentInitAttempted = true;
                    // fall back to creating a temporary WebView to read its User Agent string.
                    try {
                        WebView _wv = new WebView(context);
                        cachedUserAgent = _wv.getSettings().getUserAgentString();
                        _wv.destroy();
                        // On KitKat an error is reported whenever this fallback was needed.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            ErrorReporter.logError(new Exception(
                                    "in kitkat, get UserAgent still need init webview"));
                        }
                    } catch (Throwable _local) {

                    }
                }
            }
        }

        return cachedUserAgent;
    }

    public static File getSplashCacheDir(Context context, File cacheDir) {
        // A null base means the app cache directory with external storage preferred; the named
        // subfolder is then created under it if missing.
        if (cacheDir == null) {
            cacheDir = getAppCacheDir(context, true);
        }
        cacheDir = new File(cacheDir, "splash-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getUgcMediaCacheDir(Context context, File cacheDir) {
        if (cacheDir == null) {
            cacheDir = getAppCacheDir(context, true);
        }
        cacheDir = new File(cacheDir, "ugc-media-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getNamedCacheDirIn(Context context, String cacheDirName, File cacheDir) {
        if (cacheDir == null) {
            cacheDir = getAppCacheDir(context, true);
        }
        cacheDir = new File(cacheDir, cacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getNamedCacheDir(Context context, String cacheDirName) {
        return getNamedCacheDirIn(context, cacheDirName, null);
    }

    public static File getAppCacheDir(Context context, boolean isPreferExternal) {
        File cacheDir = null;
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            // nothing
        }
        // External storage is used only when preferred and mounted. Otherwise, or if it yields
        // null, the internal cache is used, and then a fixed /data/data/<package>/cache/ path.
        if (isPreferExternal && Environment.MEDIA_MOUNTED.equals(state)) {
            cacheDir = getExternalCacheDir(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        File rootDir = new File(Environment.getExternalStorageDirectory(), "Android");
        File dataDir = new File(rootDir, "data");
        File appRootDir = new File(dataDir, context.getPackageName());
        File cacheDir = new File(appRootDir, "cache");
        // Returns null when the directory neither exists nor can be created, which makes
        // getAppCacheDir fall back to the internal cache.
        return cacheDir.exists() || cacheDir.mkdirs() ? cacheDir : null;
    }

}
