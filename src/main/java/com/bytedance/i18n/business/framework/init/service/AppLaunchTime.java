package com.bytedance.i18n.business.framework.init.service;

/**
 * When the app process started: the Application stamps it in attachBaseContext.
 */
public class AppLaunchTime {
    public static long attachBaseContextTime;
}
