// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.a.d: the outcome of a request and its data f.
package com.bytedance.sdk.account.a.a;

public class d<T> extends b {
    public T f;

    public d(boolean success, int error, String message) {
        super(success, error, message);
    }
}
