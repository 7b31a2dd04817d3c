package com.ss.android.callback;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * What the app tells its modules (jobs, cache, location, update, monitoring) about itself: its
 * context and identity, the device and user, the limits of its report batches; and where those
 * modules report metrics, events and exceptions.
 */
public interface AppInfoProvider {
    Context getContext();

    /** The application context; the same as {@link #getContext()}. */
    default Context getAppContext() {
        return getContext();
    }

    /** The app's id on the back end. */
    String getRegionCode();

    default String getAppId() {
        return getRegionCode();
    }

    String getAppName();

    String getAppChannel();

    String getAppVersion();

    int getVersionCode();

    String getDeviceId();

    int getRetryLimit();

    int getBatchSize();

    int getMaxCacheCount();

    String getAccessKey();

    long getLaunchTime();

    String getPlatform();

    String getLanguage();

    boolean isDebugMode();

    String getSessionToken();

    String getClientId();

    String getUserId();

    void reportMetric(String key, String value);

    void logJsonEvent(String tagName, JsonObject json);

    void reportException(Exception e);
}
