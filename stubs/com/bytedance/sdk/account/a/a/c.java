// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.a.c: the outcome of an account status check.
package com.bytedance.sdk.account.a.a;

public class c extends b {
    public c(boolean success, int error, String message) {
        super(success, error, message);
    }
}
