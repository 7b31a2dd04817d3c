// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// ResultBase: the callback of one SDK step whose result is itself the data: onResult(result) calls
// onSuccess or onError with the result's error code.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.response.ResultInfo;

public abstract class ResultBase<T extends ResultInfo> {
    public abstract void onSuccess(T result);

    public abstract void onError(T result, int errorCode);

    public void onResult(T result) {
        if (result != null && result.success) {
            onSuccess(result);
        } else {
            onError(result, result == null ? -1 : result.error);
        }
    }
}
