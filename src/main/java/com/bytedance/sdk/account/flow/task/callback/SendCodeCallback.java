package com.bytedance.sdk.account.flow.task.callback;

import com.bytedance.sdk.account.api.response.ApiResponse;
import com.bytedance.sdk.account.mobile.model.SendCodeResponse;

/**
 * The answer to a request for a verification code: sent, refused with a message (e.g. a captcha
 * is needed), or failed with an error code.
 */
public abstract class SendCodeCallback {
    public abstract void onSuccess(ApiResponse<SendCodeResponse> response);

    public abstract void onFail(ApiResponse<SendCodeResponse> response, String msg);

    public abstract void onError(ApiResponse<SendCodeResponse> response, int error);
}
