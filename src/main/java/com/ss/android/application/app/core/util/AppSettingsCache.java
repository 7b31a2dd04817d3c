package com.ss.android.application.app.core.util;

/**
 * Values read from the settings store once per process and kept here. -1 means not read yet.
 */
public class AppSettingsCache {

    public static int allowSettingsNotifyEnable = -1;
}
