// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): the SDK's
// config (the app's client key).
package com.bytedance.sdk.open.aweme;

public class b_2 {
    public final String clientKey;

    public b_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
