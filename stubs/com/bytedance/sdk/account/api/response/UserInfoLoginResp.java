// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// UserInfoLoginResp: the user that a request signed in or read.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.user.AccountUserInfo;

public class UserInfoLoginResp {
    public AccountUserInfo userInfo = new AccountUserInfo();

    public AccountUserInfo getUserInfo() {
        return userInfo;
    }
}
