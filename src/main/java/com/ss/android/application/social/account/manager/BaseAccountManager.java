/*
 * Gives subclasses one getter per account service. Every getter except getClient looks up an
 * implementation in ServiceManager by interface class on each call, and no field stores the
 * result. Getter names do not always match the returned types: getAuthClient returns
 * GoogleClientApi and getTokenClient returns FacebookClientApi. Go by the return type when
 * choosing one.
 */
package com.ss.android.application.social.account.manager;

import android.content.Context;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.social.account.AccountWebHost;
import com.ss.android.application.social.account.delegate.event.AuthEventListener;
import com.ss.android.application.social.account.delegate.network.TokenCodec;
import com.ss.android.application.social.account.client.email.EmailClientApi;
import com.ss.android.application.social.account.client.facebook.FacebookClientApi;
import com.ss.android.application.social.account.client.google.GoogleClientApi;
import com.ss.android.application.social.account.client.line.LineClientApi;
import com.ss.android.application.social.account.client.login.LoginClientConfig;
import com.ss.android.application.social.account.client.phone.PhoneClientApi;
import com.ss.android.application.social.account.component.AccountComponentProvider;
import com.ss.android.utils.context.AppContext;

/**
 * Manager for social platform account.
 */
public abstract class BaseAccountManager extends AccountComponentProvider<AccountWebHost> {

    private LineClientApi clientManager;

    @Override
    public Context getAppContext() {
        // The lookup result is dereferenced directly, so if it yields null this throws
        // NullPointerException. AppContext must be registered before this is called.
        return ServiceManager.getServiceOrNull(AppContext.class).getContext();
    }

    public LineClientApi getClient() {
        return clientManager;
    }

    public AccountLoginService getAppConfig() {
        return ServiceManager.getServiceOrNull(AccountLoginService.class);
    }

    /**
     * SocialAccountManager.getService, and through it findExisting, gets the registered account
     * host from this lookup.
     */
    public AccountWebHost getAccountService() {
        return ServiceManager.getServiceOrNull(AccountWebHost.class);
    }

    public GoogleClientApi getAuthClient() {
        return ServiceManager.getServiceOrNull(GoogleClientApi.class);
    }

    public FacebookClientApi getTokenClient() {
        return ServiceManager.getServiceOrNull(FacebookClientApi.class);
    }

    public LoginClientConfig getProfileClient() {
        return ServiceManager.getServiceOrNull(LoginClientConfig.class);
    }

    public PhoneClientApi getSessionClient() {
        return ServiceManager.getServiceOrNull(PhoneClientApi.class);
    }

    public EmailClientApi getEmailClient() {
        return ServiceManager.getServiceOrNull(EmailClientApi.class);
    }

    public AuthEventListener getBindingService() {
        return ServiceManager.getServiceOrNull(AuthEventListener.class);
    }

    public TokenCodec getCallbackService() {
        return ServiceManager.getServiceOrNull(TokenCodec.class);
    }

}
