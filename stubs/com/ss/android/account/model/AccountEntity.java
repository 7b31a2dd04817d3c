// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// AccountEntity: one third-party platform account linked to the signed-in user.
package com.ss.android.account.model;

public class AccountEntity {
    public String platform;
    public String name;
    public String profileUrl;
    public boolean connected;
}
