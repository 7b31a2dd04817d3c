// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdCommonParams: the app's identity for ad requests.
package com.ss.android.ad.splash;

public class SplashAdCommonParams {
    public final Builder params;

    public SplashAdCommonParams(Builder builder) {
        this.params = builder;
    }

    public static class Builder {
        public String language;
        public int aid;
        public String appName;
        public String appId;
        public String sessionId;
        public String channel;
        public String updateVersionCode;
        public String versionCode;
        public String versionName;
        public String manifestVersionCode;

        public Builder setLanguage(String language) { this.language = language; return this; }

        public Builder setAid(int aid) { this.aid = aid; return this; }

        public Builder setAppName(String appName) { this.appName = appName; return this; }

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setSessionId(String sessionId) { this.sessionId = sessionId; return this; }

        public Builder setChannel(String channel) { this.channel = channel; return this; }

        public Builder setUpdateVersionCode(String code) { this.updateVersionCode = code; return this; }

        public Builder setVersionCode(String code) { this.versionCode = code; return this; }

        public Builder setVersionName(String name) { this.versionName = name; return this; }

        public Builder setManifestVersionCode(String code) { this.manifestVersionCode = code; return this; }
    }
}
