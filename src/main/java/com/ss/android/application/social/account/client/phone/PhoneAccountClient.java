/*
 * Gives a single shared client for phone login. getLoginSettings forwards to the component that
 * get() yields, cast to PhoneClientApi. findExisting offers the session client of
 * SocialAccountManager, and createDefault offers a fallback whose settings intercept no url.
 */
package com.ss.android.application.social.account.client.phone;

import android.content.Context;

import com.ss.android.application.app.core.JsonUrlInterceptor;
import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

/**
 * Client for phone login.
 *
 */

public class PhoneAccountClient extends BaseAccountClient
        implements PhoneClientApi {

    /**
     * The instance is built the first time getInstance asks the holder for it.
     */
    private static SingletonHolder<PhoneAccountClient> instanceHolder = new SingletonHolder<PhoneAccountClient>() {
        @Override
        protected PhoneAccountClient createInstance() {
            return new PhoneAccountClient();
        }
    };

    /**
     * Private, so getInstance is the only way to get the client.
     */
    private PhoneAccountClient() {
    }

    public static PhoneAccountClient getInstance() {
        return instanceHolder.get();
    }

    /**
     * Without a registered phone client the settings intercept no url.
     */
    @Override
    public AccountComponent createDefault() {
        return new PhoneClientApi() {
            @Override
            public com.c.a.a.a.a_2 getLoginSettings() {
                return new JsonUrlInterceptor.NoOpJsonUrlInterceptor();
            }
        };
    }

    @Override
    public AccountComponent findExisting() {
        return SocialAccountManager.getInstance().getSessionClient();
    }

    @Override
    public com.c.a.a.a.a_2 getLoginSettings() {
        // Whatever component get() yields must implement PhoneClientApi for this cast.
        return ((PhoneClientApi) get()).getLoginSettings();
    }

    /**
     * Intentionally empty: phone login keeps no per-context setup or logout state of its own.
     */
    @Override
    public void onInit(Context context) {
    }

    @Override
    public void onLogout() {
    }
}
