package com.ss.android.application.app.mine.router;

import android.app.Activity;

/**
 * The settings pages that other modules register at start, so the settings screens open them
 * without depending on their modules.
 */
public class SettingsRouteTable {
    /** The language page; LocaleSettingInitializer registers it. */
    public static Class<? extends Activity> localeSettingActivityClass;
}
