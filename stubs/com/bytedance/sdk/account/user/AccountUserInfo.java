// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// AccountUserInfo: the signed-in user (id, and whether the account is new).
package com.bytedance.sdk.account.user;

import com.ss.android.account.model.AccountEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountUserInfo {
    public long userId;
    public boolean isNewUser;
    public String screenName;
    public String avatarUrl;
    public String mobile;
    /** The linked platform accounts, by platform name. */
    public Map<String, AccountEntity> accountMap = new LinkedHashMap<>();

    public long getUserId() {
        return userId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }
}
