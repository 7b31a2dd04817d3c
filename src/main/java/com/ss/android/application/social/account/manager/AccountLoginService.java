package com.ss.android.application.social.account.manager;

import android.content.Context;

import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Extends AccountComponent with bind and unbind, each taking a unique id and access token.
 */
public interface AccountLoginService extends AccountComponent {

    void bindAccount(Context context, String uniqueId, String accessToken);

    void unbindAccount(Context context, String uniqueId, String accessToken);
}
