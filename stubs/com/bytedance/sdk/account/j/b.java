// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// j.b: a signed-in user: b() its session key, f() its name.
package com.bytedance.sdk.account.j;

public class b {
    public long userId;
    public String sessionKey;
    public String screenName;

    public String b() {
        return sessionKey;
    }

    public String f() {
        return screenName;
    }
}
