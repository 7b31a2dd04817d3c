// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// f.b.a.b: the callback of one account request (see BaseCallback).
package com.bytedance.sdk.account.f.b.a;

public abstract class b extends BaseCallback<com.bytedance.sdk.account.f.a.b> {
}
