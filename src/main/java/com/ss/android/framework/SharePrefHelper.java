/*
 * Process-wide holder for one ConfigParams. setConfig stores it, and each getter forwards to it
 * after checking that it has been stored, so setConfig must be called before any getter.
 */
package com.ss.android.framework;

import android.content.Context;

import com.google.gson.Gson;

public class SharePrefHelper {

    private ConfigParams config;

    public static SharePrefHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The nested holder class is initialized only on the first getInstance call, which creates the
     * single instance lazily with the thread safety of class initialization.
     */
    private static class Holder {

        static SharePrefHelper INSTANCE = new SharePrefHelper();
    }

    private SharePrefHelper() {
    }

    public void setConfig(ConfigParams config) {
        this.config = config;
    }

    public boolean isEnabled() {
        checkConfigured();
        return config.isEnabled();
    }

    public Gson getGson() {
        checkConfigured();
        return config.getGson();
    }

    public Context getContext() {
        checkConfigured();
        return config.getContext();
    }

    public String getKey() {
        checkConfigured();
        return config.getKey();
    }

    private void checkConfigured() {
        if (Holder.INSTANCE.config == null) {
            throw new IllegalStateException(
                    "You must call applyConfig(config) to set a config to SharePrefModuleHelper "
                            + "before use it!");
        }
    }
}
