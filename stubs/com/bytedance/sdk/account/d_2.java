// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// d_2: hears a bind that succeeded.
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.a.a.d;

public interface d_2 {
    void e(d<? extends com.bytedance.sdk.account.f.a.c> response);
}
