package com.ss.android.application.social.account.client.twitter;

import android.content.Context;

import com.ss.android.utils.app.ActivityUtils;

/**
 * Helpers for signing in with Twitter.
 */
public class TwitterUtils {
    public static final String APP_PACKAGE = "com.twitter.android";

    /** Whether the Twitter app is installed, so that it can do the sign-in itself. */
    public static boolean isAppInstalled(Context context) {
        return ActivityUtils.isAppInstalled(context, APP_PACKAGE);
    }
}
