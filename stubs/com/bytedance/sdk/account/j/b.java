// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// j.b: a signed-in user: b() its user name, f() its screen name, e() its bound platforms by name.
package com.bytedance.sdk.account.j;

import com.ss.android.account.model.AccountEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class b {
    public long userId;
    public String userName;
    public String screenName;

    public String b() {
        return userName;
    }

    public String f() {
        return screenName;
    }

    public final Map<String, AccountEntity> accounts = new LinkedHashMap<>();

    public Map<String, AccountEntity> e() {
        return accounts;
    }
}
