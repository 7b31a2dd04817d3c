// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// api.base.ApiResponse: the outcome of a request and its data, as the flow tasks receive it.
package com.bytedance.sdk.account.api.base;

public class ApiResponse<T> extends com.bytedance.sdk.account.api.response.ApiResponse<T> {
    public ApiResponse() {
    }

    public ApiResponse(boolean success, int type, T data) {
        super(success, type, data);
    }
}
