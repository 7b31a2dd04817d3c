// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// SendCodeResponse: an SMS or voice code was sent; retryTime seconds before another may be sent.
package com.bytedance.sdk.account.mobile.model;

public class SendCodeResponse {
    public String mobile;
    public int retryTime;
    public String captcha;
}
