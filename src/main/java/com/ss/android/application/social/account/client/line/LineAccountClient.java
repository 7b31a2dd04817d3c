/*
 * Singleton Line account client that provides Line components and relays lifecycle events to
 * SocialLoginHandler. createDefault gives an empty login component, and findExisting takes the
 * client from SocialAccountManager. onInit and onLogout initialise the handler and log out through
 * it.
 */
package com.ss.android.application.social.account.client.line;

import android.content.Context;

import com.ss.android.application.social.account.client.base.BaseAccountClient;
import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.application.social.login.SocialLoginHandler;
import com.ss.android.utils.app.SingletonHolder;

/**
 * Client for Line.
 *
 */

public class LineAccountClient extends BaseAccountClient
        implements LineClientApi {

    /**
     * Created lazily by SingletonHolder on the first getInstance call.
     */
    private static SingletonHolder<LineAccountClient> instanceHolder = new SingletonHolder<LineAccountClient>() {
        @Override
        protected LineAccountClient createInstance() {
            return new LineAccountClient();
        }
    };

    private LineAccountClient() {
    }

    public static LineAccountClient getInstance() {
        return instanceHolder.get();
    }

    @Override
    public AccountComponent createDefault() {
        return createLoginApi();
    }

    public LineClientApi createLoginApi() {
        // LineClientApi declares no methods, so this default is an empty marker component.
        return new LineClientApi() {
        };
    }

    @Override
    public AccountComponent findExisting() {
        return createProfileApi();
    }

    public LineClientApi createProfileApi() {
        // Fetched from SocialAccountManager on each call rather than cached.
        return SocialAccountManager.getInstance().getClient();
    }

    @Override
    public void onInit(Context context) {
        // A null context skips initialisation; otherwise the handler gets the application context,
        // not the one passed in.
        if (context != null) {
            SocialLoginHandler.getInstance().init(context.getApplicationContext());
        }
    }

    @Override
    public void onLogout() {
        // Logout goes through the handler only when it reports itself enabled; otherwise this does
        // nothing.
        if (SocialLoginHandler.getInstance().isEnabled()) {
            SocialLoginHandler.getInstance().logout();
        }
    }
}
