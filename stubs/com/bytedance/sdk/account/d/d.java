// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// d.d: where the SDK's APIs are had: c(context) the platform sign-in API, a(context) the account API.
package com.bytedance.sdk.account.d;

import android.content.Context;

import com.bytedance.sdk.account.a.g;

public final class d {
    private static final g PLATFORM_API = new g();
    private static final AccountApi ACCOUNT_API = new AccountApi();

    private d() {
    }

    public static g c(Context context) {
        return PLATFORM_API;
    }

    public static AccountApi a(Context context) {
        return ACCOUNT_API;
    }
}
