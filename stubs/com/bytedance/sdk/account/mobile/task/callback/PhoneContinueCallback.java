// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// PhoneContinueCallback: the callback of a phone step: onSuccess, or onFail with the server's message, or
// onError with the error code.
package com.bytedance.sdk.account.mobile.task.callback;

import com.bytedance.sdk.account.api.response.ApiResponse;
import com.bytedance.sdk.account.mobile.model.PhoneContinueResponse;

public abstract class PhoneContinueCallback {
    public abstract void onSuccess(ApiResponse<PhoneContinueResponse> response);

    public abstract void onError(ApiResponse<PhoneContinueResponse> response, int errorCode);

    public void onFail(ApiResponse<PhoneContinueResponse> response, String message) {
        onError(response, response == null ? -1 : response.error);
    }

    public void onResult(ApiResponse<PhoneContinueResponse> response) {
        if (response != null && response.success) {
            onSuccess(response);
        } else if (response != null && response.errorMsg != null) {
            onFail(response, response.errorMsg);
        } else {
            onError(response, response == null ? -1 : response.error);
        }
    }
}
