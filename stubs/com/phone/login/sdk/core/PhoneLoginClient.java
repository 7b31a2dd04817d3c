// Stand-in for the carrier phone-login SDK's PhoneLoginClient (not served by any registry;
// sign-in): no carrier login exists here, so login never starts (false).
package com.phone.login.sdk.core;

import android.app.Activity;

public final class PhoneLoginClient {
    /** Hears the outcome of a phone login. */
    public interface Callback {
        default void onSuccess(String token) {
        }

        default void onFail(int code, String message) {
        }
    }

    private PhoneLoginClient() {
    }

    public static boolean login(Activity activity, Callback callback) {
        return false;
    }
}
