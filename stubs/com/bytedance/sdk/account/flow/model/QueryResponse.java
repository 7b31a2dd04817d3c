// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// QueryResponse: the data of a QueryResponse request (a captcha to show, when the server asks for one).
package com.bytedance.sdk.account.flow.model;

public class QueryResponse {
    public String captcha;
}
