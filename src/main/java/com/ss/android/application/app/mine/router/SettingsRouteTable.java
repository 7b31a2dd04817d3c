package com.ss.android.application.app.mine.router;

import android.app.Activity;

import com.ss.android.application.social.AccountActivity;

/**
 * The settings pages that other modules register at start, so the settings screens open them
 * without depending on their modules.
 */
public class SettingsRouteTable {
    /** The language page; LocaleSettingInitializer registers it. */
    public static Class<? extends Activity> localeSettingActivityClass;

    /** The account page (linked accounts, log out) that the settings page opens. */
    public static final Class<? extends Activity> ACCOUNT_ACTIVITY = AccountActivity.class;
}
