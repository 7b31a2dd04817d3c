// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// a.Factory: makes the open API for an activity (TikTokOpenApiFactory uses it).
package com.bytedance.sdk.open.aweme.a;

import android.app.Activity;

public final class Factory {
    private Factory() {
    }

    public static b create(Activity activity) {
        return new b(activity);
    }
}
