// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): its set-up;
// a(config) keeps the app's config.
package com.bytedance.sdk.open.aweme;

public final class a_2 {
    private static volatile b_2 sConfig;

    private a_2() {
    }

    public static boolean a(b_2 config) {
        sConfig = config;
        return config != null && config.clientKey != null;
    }

    static b_2 config() {
        return sConfig;
    }
}
