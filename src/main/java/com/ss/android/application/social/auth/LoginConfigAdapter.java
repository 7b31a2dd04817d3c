/*
 * Login config backed by the static AppConstants key and secret, read on every call so later
 * changes to those fields show through.
 */
package com.ss.android.application.social.auth;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.social.account.client.login.LoginClientConfig;

public class LoginConfigAdapter implements LoginClientConfig {

    @Override
    public String getAppKey() {
        return AppConstants.appKey;
    }

    @Override
    public String getAppSecret() {
        return AppConstants.appSecret;
    }

}
