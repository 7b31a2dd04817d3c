/*
 * Singleton Facebook account client that is both the component provider for Facebook and a
 * FacebookClientApi. It answers getPermissions by forwarding to whatever component the inherited
 * get returns. createDefault yields a login-side component with no permissions, and findExisting
 * yields the token client held by SocialAccountManager. Logout is sent to the FacebookClient SDK
 * wrapper.
 */
package com.ss.android.application.social.account.client.facebook;

import android.content.Context;

import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

import java.util.List;

/**
 * Client for Facebook.
 *
 */

public class FacebookAccountClient extends BaseAccountClient
        implements FacebookClientApi {

    /**
     * Created lazily on the first getInstance call; the private constructor keeps this holder the
     * only way to get an instance.
     */
    private static SingletonHolder<FacebookAccountClient> instanceHolder = new SingletonHolder<FacebookAccountClient>() {
        @Override
        protected FacebookAccountClient createInstance() {
            return new FacebookAccountClient();
        }
    };

    private FacebookAccountClient() {
    }

    public static FacebookAccountClient getInstance() {
        return instanceHolder.get();
    }

    @Override
    public AccountComponent createDefault() {
        return createLoginApi();
    }

    public FacebookClientApi createLoginApi() {
        return new FacebookClientApi() {
            @Override
            public List<String> getPermissions() {
                // A null list here makes FacebookClient fall back to its built-in read-permission
                // list.
                return null;
            }
        };
    }

    @Override
    public AccountComponent findExisting() {
        return createProfileApi();
    }

    public FacebookClientApi createProfileApi() {
        // Each call reads the current token client from SocialAccountManager instead of caching
        // it.
        return SocialAccountManager.getInstance().getTokenClient();
    }

    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onLogout() {
        // The first call to FacebookClient.getInstance also initialises the Facebook SDK with the
        // app context.
        FacebookClient.getInstance(getAppContext()).logOut();
    }

    @Override
    public List<String> getPermissions() {
        // Whatever get returns must implement FacebookClientApi, or this cast throws
        // ClassCastException.
        return ((FacebookClientApi) get()).getPermissions();
    }
}
