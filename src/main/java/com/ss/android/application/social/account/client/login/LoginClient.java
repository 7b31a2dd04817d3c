/*
 * Process-wide login client created lazily through a SingletonHolder behind a private constructor.
 * It acts as its own LoginClientConfig: getAppKey and getAppSecret read from whatever component
 * get() returns, while createDefault and findExisting supply either an inline config or the one
 * held by SocialAccountManager.
 */
package com.ss.android.application.social.account.client.login;

import android.content.Context;

import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

public class LoginClient extends BaseAccountClient implements LoginClientConfig {
    /**
     * Builds the single instance on the first getInstance call; the private constructor keeps
     * other code from making more.
     */
    private static SingletonHolder<LoginClient> holder = new SingletonHolder<LoginClient>() {
        @Override
        protected LoginClient create() { return new LoginClient(); }
    };

    @Override
    public AccountComponent createDefault() {
        return createDefaultConfig();
    }

    @Override
    public AccountComponent findExisting() {
        return findExistingConfig();
    }

    private LoginClient() {
    }

    public static LoginClient getInstance() {
        return holder.get();
    }

    public LoginClientConfig createDefaultConfig() {
        return new LoginClientConfig() {
            @Override
            public String getAppKey() {
                return "";
            }
            @Override
            public String getAppSecret() {
                return "";
            }
        };
    }

    public LoginClientConfig findExistingConfig() {
        return SocialAccountManager.getInstance().getProfileClient();
    }

    @Override
    public String getAppKey() {
        // The object from get() must implement LoginClientConfig, or this cast throws
        // ClassCastException; the same holds for getAppSecret.
        return ((LoginClientConfig) get()).getAppKey();
    }

    @Override
    public String getAppSecret() {
        return ((LoginClientConfig) get()).getAppSecret();
    }

    @Override
    public void onInit(Context ctx) {

    }

    @Override
    public void onLogout() {

    }

}
