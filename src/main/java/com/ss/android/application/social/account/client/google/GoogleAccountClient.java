/*
 * Singleton Google account client that is both the Google component provider and a
 * GoogleClientApi. It forwards token requests and reads to the component the inherited get
 * returns. createDefault gives a login-side component that requests nothing and returns an empty
 * token, while findExisting takes the auth client from SocialAccountManager.
 */
package com.ss.android.application.social.account.client.google;

import android.content.Context;

import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

/**
 * Client for Google.
 *
 */

public class GoogleAccountClient extends BaseAccountClient
        implements GoogleClientApi {
    /**
     * Created lazily by SingletonHolder on the first getInstance call.
     */
    private static SingletonHolder<GoogleAccountClient> instanceHolder = new SingletonHolder<GoogleAccountClient>() {
        @Override
        protected GoogleAccountClient createInstance() {
            return new GoogleAccountClient();
        }
    };

    private GoogleAccountClient() {
    }

    public static GoogleAccountClient getInstance() {
        return instanceHolder.get();
    }

    @Override
    public AccountComponent createDefault() {
        return createLoginApi();
    }

    public GoogleClientApi createLoginApi() {
        return new GoogleClientApi() {

            @Override
            public void requestToken(Context context,String serverClientId) {
            }

            @Override
            public String getServerToken() {
                // The default component keeps no token and returns an empty string; its
                // requestToken is a no-op.
                return "";
            }
        };
    }

    @Override
    public AccountComponent findExisting() {
        return createProfileApi();
    }

    public GoogleClientApi createProfileApi() {
        // Looked up from SocialAccountManager on each call, not cached.
        return SocialAccountManager.getInstance().getAuthClient();
    }

    @Override
    public String getServerToken() {
        // GoogleClient reads this value to build its sign-in options, so it reflects whichever
        // component get currently returns.
        return ((GoogleClientApi) get()).getServerToken();
    }

    /**
     * Like getServerToken, this forwards through a cast that throws ClassCastException if the
     * component is not a GoogleClientApi.
     */
    @Override
    public void requestToken(Context context, String serverClientId) {
       ((GoogleClientApi) get()).requestToken(context,serverClientId);
    }

    @Override
    public void onInit(Context context) {

    }

    /**
     * Google sign-out is done through GoogleClient.signOut; this client does nothing on logout.
     */
    @Override
    public void onLogout() {
    }
}
