// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// AccountUserInfo: the signed-in user (id, and whether the account is new).
package com.bytedance.sdk.account.user;

public class AccountUserInfo {
    public long userId;
    public boolean isNewUser;
    public String screenName;
    public String avatarUrl;
    public String mobile;

    public long getUserId() {
        return userId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }
}
