// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// a.b: the open API: a(intent, handler) reads TikTok's answer in an intent; a(request) asks
// TikTok to authorize (false: it cannot, TikTok is not installed); a() whether TikTok is installed.
package com.bytedance.sdk.open.aweme.a;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class b {
    static final String TIKTOK_PACKAGE = "com.zhiliaoapp.musically";
    private final Activity activity;

    b(Activity activity) {
        this.activity = activity;
    }

    /** No response can come from TikTok here, so every intent is handed on as an error intent. */
    public boolean a(Intent intent, a_2 handler) {
        if (handler != null) {
            handler.a(intent);
        }
        return false;
    }

    public boolean a(com.bytedance.sdk.open.aweme.authorize.b.a_2.a_3 request) {
        return false;
    }

    public boolean a() {
        try {
            activity.getPackageManager().getPackageInfo(TIKTOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
