/*
 * Abstract account context that builds its login navigator and request model lazily on first use
 * and then caches them. Subclasses supply getContext and may assign either field beforehand.
 */
package com.ss.android.application.social.account;

import com.ss.android.application.social.account.business.model.AccountManagerImpl;
import com.ss.android.application.social.account.business.model.AccountRequestApi;
import com.ss.android.application.social.account.business.navigator.DefaultLoginNavigator;
import com.ss.android.application.social.account.business.navigator.LoginNavigator;

public abstract class AccountBase implements AccountContextProvider {

    protected LoginNavigator business;
    protected AccountRequestApi model;

    /**
     * The navigator is built from getContext at the first call, so the context must already be
     * available by then.
     */
    public LoginNavigator getBusiness() {
        if (business == null) {
            business = new DefaultLoginNavigator(getContext());
        }
        return business;
    }

    public AccountRequestApi getModel() {
        if (model == null) {
            model = new AccountManagerImpl();
        }
        return model;
    }

}
