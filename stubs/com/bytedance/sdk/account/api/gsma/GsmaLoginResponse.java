// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// GsmaLoginResponse: the outcome of a one-tap carrier login; smsCodeKey when an SMS check
// follows, continueKey when a new account is to be made.
package com.bytedance.sdk.account.api.gsma;

import com.bytedance.sdk.account.api.base.ResultInfo;

public class GsmaLoginResponse extends ResultInfo {
    public String smsCodeKey;
    public String continueKey;
}
