// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// PhoneLoginCallback: the callback of a phone step: onSuccess, or onFail with the server's message, or
// onError with the error code.
package com.bytedance.sdk.account.mobile.task.callback;

import com.bytedance.sdk.account.api.response.ApiResponse;
import com.bytedance.sdk.account.mobile.model.PhoneLoginResponse;

public abstract class PhoneLoginCallback {
    public abstract void onSuccess(ApiResponse<PhoneLoginResponse> response);

    public abstract void onError(ApiResponse<PhoneLoginResponse> response, int errorCode);

    public void onFail(ApiResponse<PhoneLoginResponse> response, String message) {
        onError(response, response == null ? -1 : response.error);
    }

    public void onResult(ApiResponse<PhoneLoginResponse> response) {
        if (response != null && response.success) {
            onSuccess(response);
        } else if (response != null && response.errorMsg != null) {
            onFail(response, response.errorMsg);
        } else {
            onError(response, response == null ? -1 : response.error);
        }
    }
}
