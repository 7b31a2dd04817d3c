/*
 * Google component contract: ask for a token with a server client id, and read the resulting
 * server token.
 */
package com.ss.android.application.social.account.client.google;

import android.content.Context;

import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Public api for Google.
 *
 */

public interface GoogleClientApi extends AccountComponent {
    void requestToken(Context context, String serverClientId);

    String getServerToken();
}
