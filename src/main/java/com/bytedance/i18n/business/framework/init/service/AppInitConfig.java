package com.bytedance.i18n.business.framework.init.service;

/**
 * Display switches of the detail and feed pages; off unless the settings turn them on.
 */
public class AppInitConfig {
    public static boolean videoToolbarMode;

    public static boolean hideFeedSaveIcon;
}
