// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// d.AccountApi: the account requests (status, bind and change mobile, bind and unbind platforms,
// account info, logout); each fails at once (on the main thread); a() is the login status
// (0: not signed in).
package com.bytedance.sdk.account.d;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.f.b.a.BaseCallback;

public class AccountApi {
    public static final int ERROR_UNAVAILABLE = -1;
    public static final String MESSAGE_UNAVAILABLE = "account service is not available";
    public static final int STATUS_NOT_LOGGED_IN = 0;

    private final Handler main = new Handler(Looper.getMainLooper());

    private <T> void fail(final BaseCallback<T> callback) {
        if (callback != null) {
            main.post(() -> callback.g(new d<T>(false, ERROR_UNAVAILABLE, MESSAGE_UNAVAILABLE)));
        }
    }

    public int a() {
        return STATUS_NOT_LOGGED_IN;
    }

    public void a(final a_2<c> callback) {
        if (callback != null) {
            main.post(() -> callback.a(new c(false, ERROR_UNAVAILABLE, MESSAGE_UNAVAILABLE)));
        }
    }

    public void a(String mobile, String password, String captcha, String extra, com.bytedance.sdk.account.f.b.a.a_2 callback) {
        fail(callback);
    }

    public void a(String mobile, String code, String password, com.bytedance.sdk.account.f.b.a.b callback) {
        fail(callback);
    }

    public void a(String bindToken, com.bytedance.sdk.account.f.b.a.e callback) {
        fail(callback);
    }

    public void b(String accountInfo, com.bytedance.sdk.account.f.b.a.e callback) {
        fail(callback);
    }

    public void a(String platform, String token, int queryCount, int queryInterval, String extra, int type, int flag,
            com.bytedance.sdk.account.f.b.a.h callback) {
        fail(callback);
    }

    public void a(String account, String platform, int queryCount, int queryInterval, com.bytedance.sdk.account.f.b.a.h callback) {
        fail(callback);
    }

    public void a(String platform, String checkCode, String operatorType, com.bytedance.sdk.account.f.b.a.g callback) {
        fail(callback);
    }

    public void a(String checkCode, String originTypes, com.bytedance.sdk.account.f.b.a.f callback) {
        fail(callback);
    }
}
