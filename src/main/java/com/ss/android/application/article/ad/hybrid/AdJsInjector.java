/*
 * Implements the WebAdDelegate used by AdJsBridge. It builds the JSON answers for the page's
 * appInfo and adInfo requests, injects an activity-log script into the page, and turns page
 * requests from openAdLink into ad events applied through AppStateManager. The ad comes from the
 * hosting Context, which must implement AdModelProvider and return a non-null AdSource;
 * isBridgeSupported checks exactly that before any cast. Each answer is wrapped as {"message":
 * "success", "data": <json string>}.
 */
package com.ss.android.application.article.ad.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.framework.hybird.js.HybridJsCaller;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.utils.NetworkMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdJsInjector implements WebAdDelegate {

    public void injectActLog(final WebView webView, final AdSource adModel) {
        if (webView == null || adModel == null) return;
        // The log URL comes from the web settings, with any {{ad_id}} placeholder replaced; an
        // empty URL means nothing is injected.
        final String actlogUrl = buildLogUrl(adModel);
        if (TextUtils.isEmpty(actlogUrl)) return;

        try {
            String script = "(function () {" +
                    "    var JS_ACTLOG_URL = 'https://%s';" +
                    "    var head = document.getElementsByTagName('head')[0];" +
                    "    var script = document.createElement('script');" +
                    "    script.type = 'text/javascript';" +
                    "    script.src = JS_ACTLOG_URL;" +
                    "    head.appendChild(script);" +
                    "})();";
            script = String.format(script, actlogUrl);
            final String url = HybridJsCaller.buildJsUrl(script);
            HybridJsCaller.loadUrl(webView, url);
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    @Override
    public void injectBridge(WebView webView, Context context) {
        injectActLog(webView, getAdFromContext(context));
    }

    @Override
    public void openAdLink(Context context, String name, String jsonData) {
        final AdSource adSource = getAdFromContext(context);
        if (adSource == null) return;

        try {
            final JSONObject data = new JSONObject(jsonData);
            final String label = data.optString("label");
            final String tag = data.optString("tag");
            data.remove("label");
            data.remove("tag");
            final AdEvent model = adSource.loadAdWithParams(tag, label, HybridJsCaller.toMap(data));
            final AppStateManager appStateManager = ServiceManager.getServiceOrNull(AppStateManager.class);
            appStateManager.applyAdModel(model);
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    /**
     * The data value is itself a serialized JSON string, so it is nested as a string inside the
     * outer JSON.
     */
    private String buildResponse(String code, String data) {
        Map<String, Object> map = new HashMap();
        map.put("message", code);
        map.put("data", data);
        return HybridJsCaller.toJson(map);
    }

    @Override
    public String getBridgeName() {
        return buildResponse("success", buildAppInfo());
    }

    public String buildAppInfo() {
        Map<String, Object> map = new HashMap();
        map.put("appName", AppConstants.APP_NAME);
        map.put("appVersion", AppConstants.APP_VERSION_NAME);
        map.put("versionCode", String.valueOf(AppConstants.APP_VERSION_CODE));
        map.put("aid", String.valueOf(AppConstants.APP_ID));
        map.put("device_id", String.valueOf(ServiceManager.getServiceOrNull(AppStateManager.class)
                .getSessionId()));
        map.put("user_id", String.valueOf(ServiceManager.getServiceOrNull(AppStateManager.class)
                .getChannel()));
        map.put("netType", NetworkMonitor.getInstance().getNetworkType());
        return HybridJsCaller.toJson(map);
    }

    @Override
    public String getAdUrl(AdSource adSource) {
        return buildResponse("success", buildAdInfo(adSource));
    }

    /**
     * Returns an empty string for a null source, and getAdUrl still wraps that in a success
     * response.
     */
    public String buildAdInfo(AdSource adSource) {
        if (adSource == null) return "";
        Map<String, Object> map = new HashMap();
        // cid is filled from getDisplayTimeout and log_extra from getButtonText.
        map.put("cid", adSource.getDisplayTimeout());
        map.put("log_extra", adSource.getButtonText());
        return HybridJsCaller.toJson(map);
    }

    /**
     * Returns null unless isBridgeSupported passes, so injectBridge and openAdLink stop early for
     * an unsupported context.
     */
    private AdSource getAdFromContext(final Context context) {
        if (!isBridgeSupported(context)) return null;
        return ((AdModelProvider) context).getAdModel();
    }

    @Override
    public boolean isBridgeSupported(final Context context) {
        if (!(context instanceof AdModelProvider)) return false;
        return ((AdModelProvider) context).getAdModel() != null;
    }

    private String buildLogUrl(final AdSource adModel) {
        String url = BuzzAdProvider.INSTANCE.getAdTracker().getWebSettings().getActLogUrl();
        if (!TextUtils.isEmpty(url) && adModel != null) {
            try {
                url = url.replace("{{ad_id}}", String.valueOf(adModel.getDisplayTimeout()));
            } catch (Throwable t) {
                ThrowableReporter.reportThrowable(t);
            }
        }
        return url;
    }
}
