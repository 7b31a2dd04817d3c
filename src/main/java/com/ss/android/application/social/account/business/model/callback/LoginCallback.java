/*
 * Callback contract for a login that is cancelled or fails with an error code and message.
 */
package com.ss.android.application.social.account.business.model.callback;

public interface LoginCallback {
    void onCancel();

    void onError(int errorCode, String errorMessage);
}
