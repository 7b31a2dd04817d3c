// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdResponse: an answer of the ad server.
package com.ss.android.ad.splash;

import org.json.JSONObject;

public class SplashAdResponse {
    public final boolean success;
    public final JSONObject data;

    public SplashAdResponse(Builder builder) {
        this.success = builder.success;
        this.data = builder.data;
    }

    public static class Builder {
        private boolean success;
        private JSONObject data;

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setData(JSONObject data) {
            this.data = data;
            return this;
        }
    }
}
