// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.g: sign-in with a platform's token (a, c, d login; b binds) and unbinding a platform; each
// fails at once (on the main thread).
package com.bytedance.sdk.account.a;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.d.AccountApi;

import java.util.Map;

public class g {
    private final Handler main = new Handler(Looper.getMainLooper());

    private void fail(final a_2<e> callback) {
        if (callback != null) {
            main.post(() -> callback.a(new e(false, AccountApi.ERROR_UNAVAILABLE, AccountApi.MESSAGE_UNAVAILABLE)));
        }
    }

    public void a(String platform, String payload, String token, long expires, Map<String, String> extra, a_2<e> callback) {
        fail(callback);
    }

    public void b(String platform, String payload, String token, long expires, Map<String, String> extra, a_2<e> callback) {
        fail(callback);
    }

    public void c(String platform, String payload, String secret, long expires, Map<String, String> extra, a_2<e> callback) {
        fail(callback);
    }

    public void d(String platform, String payload, String token, long expires, Map<String, String> extra, a_2<e> callback) {
        fail(callback);
    }

    public void a(String platform, final a_2<b> callback) {
        if (callback != null) {
            main.post(() -> callback.a(new b(false, AccountApi.ERROR_UNAVAILABLE, AccountApi.MESSAGE_UNAVAILABLE)));
        }
    }
}
