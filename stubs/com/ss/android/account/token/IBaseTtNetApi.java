// Part of the stand-in for the account token SDK (not served by any registry): how the
// SDK would make its own requests through the app's network stack.
package com.ss.android.account.token;

public interface IBaseTtNetApi {
    String execute(int type, String url) throws Exception;
}
