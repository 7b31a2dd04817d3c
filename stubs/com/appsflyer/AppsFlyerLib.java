// Stand-in for the AppsFlyer SDK's AppsFlyerLib (af-android-sdk is not served by the registry; an
// analytics SDK): it keeps its settings and writes the events to the log; nothing is sent, and
// no attribution reaches the conversion listener.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String devKey;
    private volatile AppsFlyerConversionListener conversionListener;
    private volatile boolean collectImei;
    private volatile boolean collectAndroidId;
    private volatile String androidId;
    private volatile String preinstallSource;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        this.preinstallSource = mediaSource;
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        this.collectAndroidId = collect;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void startTracking(Application application, String key) {
        Log.d("AppsFlyer", "tracking started (not sent)");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.d("AppsFlyer", "event " + eventName + " " + values + " (not sent)");
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d("AppsFlyer", "deep link of " + (activity == null ? null : activity.getIntent()) + " (not sent)");
    }
}
