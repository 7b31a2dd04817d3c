// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// a.a.a_2: the callback of a request: a(result).
package com.bytedance.sdk.account.a.a;

public abstract class a_2<T extends b> {
    public abstract void a(T result);
}
