// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// PhoneLoginResponse: the user that a phone sign-in step signed in; continueKey when a new account is to be
// made.
package com.bytedance.sdk.account.mobile.model;

public class PhoneLoginResponse extends UserInfoVerifyResp {
    public String continueKey;
}
