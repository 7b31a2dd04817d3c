/*
 * Implements the email client API by forwarding each call unchanged to the EmailLoginHelper
 * singleton, so the remembered email and the login flow live there and every adapter instance
 * shares them.
 */
package com.ss.android.application.social.auth;

import android.content.Context;

import com.ss.android.application.social.account.client.email.EmailClientApi;
import com.ss.android.application.social.account.client.email.view.EmailLoginView;

public class EmailLoginAdapter implements EmailClientApi {
    @Override
    public String getLatestEmail() {
        return EmailLoginHelper.INSTANCE.getLatestEmail();
    }

    @Override
    public void saveLatestEmail(String email) {
        EmailLoginHelper.INSTANCE.saveLatestEmail(email);
    }

    @Override
    public void loginWithEmail(Context context, String account, String password, EmailLoginView.LoginListener listener) {
        EmailLoginHelper.INSTANCE.loginWithEmail(context, account, password, listener);
    }
}
