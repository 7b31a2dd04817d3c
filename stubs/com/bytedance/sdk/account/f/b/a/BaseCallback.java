// Part of the stand-in for the account SDK core (not served by any registry; sign-in):
// no account server is reached here, so every sign-in, bind and account request fails (error
// AccountApi.ERROR_UNAVAILABLE) and no user is ever signed in.
// f.b.a.BaseCallback: the callbacks of the account requests: g(result) dispatches to e(response)
// on success, else to a(response, message) when the result has a message, else
// a(response, error).
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.d;

public abstract class BaseCallback<T> {
    public abstract void e(d<T> response);

    public abstract void a(d<T> response, int error);

    public void a(d<T> response, String message) {
        a(response, response == null ? -1 : response.b);
    }

    @SuppressWarnings("unchecked")
    public void g(b result) {
        d<T> response = result instanceof d ? (d<T>) result : new d<T>(result != null && result.a,
                result == null ? -1 : result.b, result == null ? null : result.c);
        if (response.a) {
            e(response);
        } else if (response.c != null) {
            a(response, response.c);
        } else {
            a(response, response.b);
        }
    }
}
