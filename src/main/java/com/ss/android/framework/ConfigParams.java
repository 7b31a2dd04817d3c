/*
 * Collects a Context, a Gson instance, a key and an enabled flag through a chained Builder and
 * exposes them read-only. build() refuses to produce an object until all three references are set,
 * while enabled defaults to true.
 */
package com.ss.android.framework;

import android.content.Context;

import com.google.gson.Gson;

public class ConfigParams {
    static class ConfigData {
        Context context;
        Gson gson;
        boolean enabled = true; // default enabled
        String key;
    }

    public static class Builder {
        /**
         * The built ConfigParams keeps this same ConfigData object, so setters called on this
         * Builder after build() still change what its getters return.
         */
        private ConfigData data = new ConfigData();

        public ConfigParams.Builder setContext(Context ctx) {
            data.context = ctx;
            return this;
        }

        public ConfigParams.Builder setGson(Gson gson) {
            data.gson = gson;
            return this;
        }

        public ConfigParams.Builder setEnabled(boolean enabled) {
            data.enabled = enabled;
            return this;
        }

        public ConfigParams.Builder setKey(String key) {
            data.key = key;
            return this;
        }

        public ConfigParams build() {
            // enabled is not checked because it already has a default of true.
            if (data.context == null || data.gson == null || data.key == null) {
                throw new IllegalStateException(
                        "you have to set the necessary attribute before build the params!");
            }
            return new ConfigParams(data);
        }
    }

    private ConfigData data;

    private ConfigParams(ConfigData data) {
        this.data = data;
    }

    public Context getContext() {
        return data.context;
    }

    public Gson getGson() {
        return data.gson;
    }

    public boolean isEnabled() {
        return data.enabled;
    }

    public String getKey() {
        return data.key;
    }
}
