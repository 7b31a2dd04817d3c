// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// d.AccountApi: the account requests (status, bind and change mobile, bind and unbind platforms,
// account info, logout); each fails at once (on the main thread) through the callback's onError;
// a() is the login status (0: not signed in); the phone steps (voice code, bind and verify a
// mobile, the second step of a phone sign-in) fail the same way.
package com.bytedance.sdk.account.d;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.ResultBase;
import com.bytedance.sdk.account.TaskBase;
import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.api.base.ApiResponse;
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse;
import com.bytedance.sdk.account.flow.task.LoginTaskBase;
import com.bytedance.sdk.account.flow.task.ModifyTaskBase;
import com.bytedance.sdk.account.flow.task.OneLoginGsmaTask;
import com.bytedance.sdk.account.flow.task.QueryTaskBase;
import com.bytedance.sdk.account.flow.task.RegisterTaskBase;
import com.bytedance.sdk.account.flow.task.ShareTaskBase;
import com.bytedance.sdk.account.mobile.model.MobileAuthResponse;
import com.bytedance.sdk.account.mobile.model.MobileVerifyResponse;
import com.bytedance.sdk.account.mobile.model.PhoneContinueResponse;
import com.bytedance.sdk.account.mobile.model.SendCodeResponse;
import com.bytedance.sdk.account.mobile.task.callback.MobileAuthCallback;
import com.bytedance.sdk.account.mobile.task.callback.MobileVerifyCallback;
import com.bytedance.sdk.account.mobile.task.callback.PhoneContinueCallback;
import com.bytedance.sdk.account.mobile.task.callback.SendCodeCallback;

public class AccountApi {
    public static final int ERROR_UNAVAILABLE = -1;
    public static final String MESSAGE_UNAVAILABLE = "account service is not available";
    public static final int STATUS_NOT_LOGGED_IN = 0;

    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private <R extends com.bytedance.sdk.account.api.response.ApiResponse<T>, T> void fail(final TaskBase<R, T> callback) {
        if (callback != null) {
            main.post(() -> {
                ApiResponse<T> response = new ApiResponse<T>(false, 0, null);
                response.error = ERROR_UNAVAILABLE;
                response.errorMsg = MESSAGE_UNAVAILABLE;
                callback.onError((R) response, ERROR_UNAVAILABLE);
            });
        }
    }

    private void fail(final ResultBase<GsmaLoginResponse> callback) {
        if (callback != null) {
            main.post(() -> {
                GsmaLoginResponse response = new GsmaLoginResponse();
                response.error = ERROR_UNAVAILABLE;
                response.errorMsg = MESSAGE_UNAVAILABLE;
                callback.onError(response, ERROR_UNAVAILABLE);
            });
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

    public void a(String mobile, String password, String captcha, String extra, LoginTaskBase callback) {
        fail(callback);
    }

    public void a(String mobile, String code, String password, ShareTaskBase callback) {
        fail(callback);
    }

    public void a(String bindToken, OneLoginGsmaTask callback) {
        fail(callback);
    }

    public void b(String accountInfo, OneLoginGsmaTask callback) {
        fail(callback);
    }

    public void a(String platform, String token, int queryCount, int queryInterval, String extra, int type, int flag,
            QueryTaskBase callback) {
        fail(callback);
    }

    public void a(String account, String platform, int queryCount, int queryInterval, QueryTaskBase callback) {
        fail(callback);
    }

    public void a(String platform, String checkCode, String operatorType, ModifyTaskBase callback) {
        fail(callback);
    }

    public void a(String checkCode, String originTypes, RegisterTaskBase callback) {
        fail(callback);
    }

    private static <T> com.bytedance.sdk.account.api.response.ApiResponse<T> unavailable() {
        com.bytedance.sdk.account.api.response.ApiResponse<T> response =
                new com.bytedance.sdk.account.api.response.ApiResponse<T>(false, 0, null);
        response.error = ERROR_UNAVAILABLE;
        response.errorMsg = MESSAGE_UNAVAILABLE;
        return response;
    }

    public void requestSendVoiceCode(String mobile, String captcha, int type, int unbindExist, SendCodeCallback callback) {
        main.post(() -> callback.onError(AccountApi.<SendCodeResponse>unavailable(), ERROR_UNAVAILABLE));
    }

    public void authWithMobile(String mobile, String code, String extra, MobileAuthCallback callback) {
        main.post(() -> callback.onError(AccountApi.<MobileAuthResponse>unavailable(), ERROR_UNAVAILABLE));
    }

    public void verifyMobile(String mobile, String code, MobileVerifyCallback callback) {
        main.post(() -> callback.onError(AccountApi.<MobileVerifyResponse>unavailable(), ERROR_UNAVAILABLE));
    }

    public void requestLoginContinue(String mobile, String continueKey, PhoneContinueCallback callback) {
        main.post(() -> callback.onError(AccountApi.<PhoneContinueResponse>unavailable(), ERROR_UNAVAILABLE));
    }
}
