// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// ApiResponse: the outcome of a request and its data.
package com.bytedance.sdk.account.api.response;

public class ApiResponse<T> extends ResultInfo {
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(boolean success, int type, T data) {
        super(success, type);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
