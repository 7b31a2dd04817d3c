package com.ss.android.application.social.account.business.model.callback;

/**
 * Reports one login attempt: success, or an error code and message.
 */
public interface LoginCallback {
    void onLoginSuccess();

    void onLoginError(int errorCode, String errorMessage);
}
