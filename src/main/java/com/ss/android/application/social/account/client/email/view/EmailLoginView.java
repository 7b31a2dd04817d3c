package com.ss.android.application.social.account.client.email.view;

/**
 * The e-mail login screen's contract; its listener hears the outcome of one e-mail login.
 */
public interface EmailLoginView {

    interface LoginListener {
        /**
         * Called on the login's own thread once the server answered (errorCode 0 on success).
         */
        void onLoginResult(boolean success, int errorCode);
    }
}
