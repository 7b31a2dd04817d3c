package com.ss.android.application.social.account.business.model.callback;

import com.ss.android.application.social.account.business.model.AccountInfo;

/**
 * Hears the outcome of an account request (onSuccess with the account, onFailure with an error
 * code) and the login events that AccountCallbackRegistry passes on. Each listener takes the
 * events that it cares about; the others are ignored.
 */
public interface AccountCallback {
    /**
     * @param source the request's source, passed through as given
     * @param event the request's event or tag, passed through as given
     */
    default void onSuccess(AccountInfo accountInfo, int source, int event) {
    }

    default void onFailure(int errorCode, int tag) {
    }

    default void onLoginSuccess() {
    }

    default void onError(int errorCode, String errorMessage) {
    }

    default void onLogout() {
    }
}
