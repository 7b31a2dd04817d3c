// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.a.e: the outcome of a sign-in: f the user; b() the key to go on with (new account), if any.
package com.bytedance.sdk.account.a.a;

public class e extends b {
    public com.bytedance.sdk.account.j.b f;
    public String continueKey;

    public e(boolean success, int error, String message) {
        super(success, error, message);
    }

    public String b() {
        return continueKey;
    }
}
