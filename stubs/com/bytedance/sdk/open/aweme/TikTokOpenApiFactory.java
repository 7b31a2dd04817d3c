// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// TikTokOpenApiFactory: the open API of an activity.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.a.Factory;
import com.bytedance.sdk.open.aweme.a.b;

public class TikTokOpenApiFactory {
    public static b create(Activity activity) {
        return Factory.create(activity);
    }
}
