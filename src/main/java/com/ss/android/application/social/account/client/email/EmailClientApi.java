package com.ss.android.application.social.account.client.email;

import android.content.Context;

import com.ss.android.application.social.account.client.email.view.EmailLoginView;
import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Public api for e-mail login.
 *
 */

public interface EmailClientApi extends AccountComponent {
    /**
     * The e-mail address of the last e-mail login, or null before the first one.
     */
    String getLatestEmail();

    void saveLatestEmail(String email);

    void loginWithEmail(Context context, String account, String password, EmailLoginView.LoginListener listener);
}
