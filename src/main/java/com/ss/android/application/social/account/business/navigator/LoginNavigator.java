/*
 * Declares how sign-in screens are built and opened for a platform name, with or without an
 * AccountCallback, and how a context is recognized as an account screen. DefaultLoginNavigator is
 * one implementation.
 */
package com.ss.android.application.social.account.business.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.social.account.business.model.callback.AccountCallback;

/**
 * 登录导航器
 */
public interface LoginNavigator {

    public void startLoginActivity(Context context, String platform, Bundle loginParam);

    public void startLoginActivityWithCallback(Context context, String platform, Bundle loginParam, AccountCallback callback);

    public Intent createLoginIntent(Context context, String platform);

    public boolean isAccountActivity(Context context);
}
