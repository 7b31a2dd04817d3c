/*
 * Implements IdentityProvider with one fixed account, named by a single space and typed
 * AppConstants.ACCOUNT_TYPE, plus the app_description string. getAuthenticationIntentURI returns
 * null, so no authentication URI is offered.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.mynews.br.R;
import com.ss.android.utils.kit.Logger;

public class IdentityProviderImpl implements IdentityProvider {

    public Account account = new Account(" ", AppConstants.ACCOUNT_TYPE);


    @Override
    public Account getAccount() {
        Logger.debug("SsBlinkFeed","getAccount: " + account);
        return account;
    }

    @Override
    public String getDescription() {
        Logger.debug("SsBlinkFeed","getDescription: " + BaseApplication.getInstance().getString(R.string.app_description));
        // The string is read from resources on each call, so it follows the current locale.
        return BaseApplication.getInstance().getString(R.string.app_description);
    }

    @Override
    public String getAuthenticationIntentURI() {
        return null;
    }
}
