// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// f.a.f: the data of an account request.
package com.bytedance.sdk.account.f.a;

public class f {
    public String data;
}
