// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// ResultInfo: the outcome of one account request (success, error code and message, request type).
package com.bytedance.sdk.account.api.response;

public class ResultInfo {
    public boolean success;
    public int error;
    public String errorMsg;
    public int type;

    public ResultInfo() {
    }

    public ResultInfo(boolean success, int type) {
        this.success = success;
        this.type = type;
    }
}
