// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// c_2: the app's request helpers for the SDK: a(method, postData) encodes a body, a(method, url,
// params) signs the params, a(context, error) maps an error to the SDK's code.
package com.bytedance.sdk.account;

import android.content.Context;

import java.util.Map;

public interface c_2 {
    String a(int method, String postData) throws Exception;

    String a(int method, String url, Map<String, String> params) throws Exception;

    int a(Context context, Throwable e);
}
