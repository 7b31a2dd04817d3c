package com.ss.android.application.app.core.util;

/**
 * Holds the server switch "allow_settings_notify_enable" for this process: 1 (the default) lets the
 * settings page offer notification switches, 0 hides them.
 */
public class NotifySettingUtils {

    public static int allowSettingsNotifyEnable = 1;
}
