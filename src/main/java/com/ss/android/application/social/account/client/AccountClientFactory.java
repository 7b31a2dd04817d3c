/*
 * Maps a platform name to the singleton account client for that platform and falls back to an
 * inert client for any other name, so create never returns null. The returned client is used
 * through the BaseAccountClient contract: component lookup via findExisting or createDefault, plus
 * the onInit and onLogout lifecycle callbacks.
 */
package com.ss.android.application.social.account.client;

import android.content.Context;

import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.client.facebook.FacebookAccountClient;
import com.ss.android.application.social.account.client.google.GoogleAccountClient;
import com.ss.android.application.social.account.client.line.LineAccountClient;
import com.ss.android.application.social.account.client.login.LoginClient;
import com.ss.android.application.social.account.client.phone.PhoneAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Factory to decide the account clients to be initialized.
 */

public class AccountClientFactory {

    /**
     * Create client instance by platform. Unsupported platforms get a no-op client.
     */
    public static BaseAccountClient create(String platform) {

        // Stays null when the name matches no case, and that null is what selects the inert client
        // below.
        BaseAccountClient client = null;

        // Matching is exact and case-sensitive, so "Google" is not matched. A null platform throws
        // NullPointerException here, because a switch on a null String does.
        switch (platform) {
            case "facebook":
                client = FacebookAccountClient.getInstance();
                break;
            case "google":
                client = GoogleAccountClient.getInstance();
                break;
            case "line":
                client = LineAccountClient.getInstance();
                break;
            // "twitter" is served by LoginClient, not by a dedicated class in this package.
            case "twitter":
                client = LoginClient.getInstance();
                break;
            case "phone":
                client = PhoneAccountClient.getInstance();
                break;
        }
        // This also covers a listed platform whose getInstance returns null.
        if (client == null) {
            client = createNullClient();
        }
        return client;
    }

    /**
     * Builds a fresh raw-typed client on every call; none of its methods touch any state.
     */
    private static BaseAccountClient createNullClient() {
        return new BaseAccountClient() {
            @Override
            public AccountComponent findExisting() {
                // Reports that no existing account component is available.
                return null;
            }

            @Override
            public AccountComponent createDefault() {
                // An empty component with no members of its own, so it cannot be cast to a
                // platform API such as FacebookClientApi.
                return new AccountComponent() {
                };
            }

            @Override
            public void onInit(Context context) {
            }

            @Override
            public void onLogout() {
            }
        };
    }
}
