/*
 * Chooses and opens the sign-in screen for a platform name. createLoginIntent builds the intent
 * and tags it with the platform. startLoginActivity copies the caller's extras onto it and starts
 * it. startLoginActivityWithCallback first records the callback in the shared
 * AccountCallbackRegistry. isAccountActivity tells whether a context is an SSO or web OAuth
 * screen.
 */
package com.ss.android.application.social.account.business.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.social.account.business.model.AccountCallbackRegistry;
import com.ss.android.application.social.account.business.model.callback.AccountCallback;
import com.ss.android.application.social.account.business.view.SSOActivity;
import com.ss.android.application.social.account.business.view.TikTokAuthActivity;
import com.ss.android.application.social.account.business.view.WebOAuthActivity;
import com.ss.android.application.social.account.client.email.view.EmailLoginActivity;

/**
 * 一个最简默认Router，需要外界提供Application
 */
public class DefaultLoginNavigator implements LoginNavigator {
    private Context appContext;

    public DefaultLoginNavigator(Context context) {
        if (context != null)
            appContext = context.getApplicationContext();
    }

    @Override
    public void startLoginActivity(Context context, String platform, Bundle loginParam) {
        // With no context there is nothing to start from, so the call does nothing.
        if (context == null) {
            return;
        }
        Intent intent = createLoginIntent(context, platform);
        if (intent == null) {
            return;
        }
        // If copying the extras throws, the error is dropped and the screen still opens.
        try {
            if (loginParam != null) {
                intent.putExtras(loginParam);
            }
        } catch (Throwable e) {
        }
        context.startActivity(intent);
    }

    @Override
    public void startLoginActivityWithCallback(Context context, String platform, Bundle loginParam, AccountCallback callback) {
        // The callback is added before the screen is started, and it stays registered even when
        // startLoginActivity returns early.
        AccountCallbackRegistry.Companion.getInstance().addCallback(callback);
        startLoginActivity(context, platform, loginParam);
    }

    @Override
    public Intent createLoginIntent(Context context, String platform) {
        Intent intent = null;

        // The literal comes first in equals, so a null platform falls through to SSOActivity
        // instead of throwing. "email" opens EmailLoginActivity, "tiktok" opens
        // TikTokAuthActivity, and any other value opens SSOActivity.
        if ("email".equals(platform)) {
            intent = new Intent(context, EmailLoginActivity.class);
        } else if ("tiktok".equals(platform)) {
            intent = new Intent(context, TikTokAuthActivity.class);
        } else {
            intent = new Intent(context, SSOActivity.class);
        }

        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("platform", platform);
        return intent;
    }

    @Override
    public boolean isAccountActivity(Context context) {
        // True only for instances of SSOActivity or WebOAuthActivity, subclasses included.
        if (context instanceof SSOActivity) {
            return true;
        } else if (context instanceof WebOAuthActivity) {
            return true;
        }
        return false;
    }
}
