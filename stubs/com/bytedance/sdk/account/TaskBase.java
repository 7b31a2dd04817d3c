// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// TaskBase: the callback of one account request: onResult(result) calls onSuccess for a success,
// onNeedCaptcha when the server asks for a captcha (error 1105 with the captcha as message),
// else onMessage when the result has a message, and onError.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.response.ResultInfo;

public abstract class TaskBase<R extends com.bytedance.sdk.account.api.response.ApiResponse<T>, T> {
    public static final int ERROR_NEED_CAPTCHA = 1105;

    public abstract void onSuccess(R response);

    public abstract void onError(R response, int errorCode);

    public void onMessage(R response, String message) {
        onError(response, response == null ? -1 : response.error);
    }

    public void onNeedCaptcha(R response, String captcha) {
        onError(response, ERROR_NEED_CAPTCHA);
    }

    @SuppressWarnings("unchecked")
    public void onResult(ResultInfo result) {
        R response = (R) result;
        if (response != null && response.success) {
            onSuccess(response);
        } else if (response != null && response.error == ERROR_NEED_CAPTCHA) {
            onNeedCaptcha(response, response.errorMsg);
        } else if (response != null && response.errorMsg != null) {
            onMessage(response, response.errorMsg);
        } else {
            onError(response, response == null ? -1 : response.error);
        }
    }
}
