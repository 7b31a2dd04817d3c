/*
 * Declares one callback that hands a listener the login flag, the login type number and the
 * account info.
 */
package com.ss.android.application.social.account.business.view;

import com.ss.android.application.social.account.business.model.AccountInfo;

/**
 * Callback for account refresh events.
 */
public interface AccountRefreshListener {
    void onAccountRefresh(boolean account_is_login,
                          int loginType,
                          AccountInfo accountInfo);
}
