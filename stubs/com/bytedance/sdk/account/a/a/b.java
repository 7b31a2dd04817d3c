// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.a.b: the outcome of a request: a success, b error code, c error message.
package com.bytedance.sdk.account.a.a;

public class b {
    public boolean a;
    public int b;
    public String c;

    public b() {
    }

    public b(boolean success, int error, String message) {
        this.a = success;
        this.b = error;
        this.c = message;
    }
}
