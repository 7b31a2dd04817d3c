// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashAdInitConfig: the app's params for the SDK.
package com.ss.android.ad.splash;

import java.util.HashMap;
import java.util.Map;

public class SplashAdInitConfig {
    public final SplashAdCommonParams commonParams;
    public final Map<String, String> extraParams;
    public final boolean enabled;

    private SplashAdInitConfig(Builder builder) {
        this.commonParams = builder.commonParams;
        this.extraParams = builder.extraParams;
        this.enabled = builder.enabled;
    }

    public static class Builder {
        private SplashAdCommonParams commonParams;
        private Map<String, String> extraParams = new HashMap<>();
        private boolean enabled;

        public Builder setCommonParams(SplashAdCommonParams params) {
            this.commonParams = params;
            return this;
        }

        public Builder setExtraParams(Map<String, String> params) {
            this.extraParams = params;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public SplashAdInitConfig build() {
            return new SplashAdInitConfig(this);
        }
    }
}
