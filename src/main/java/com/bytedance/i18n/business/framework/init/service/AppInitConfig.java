package com.bytedance.i18n.business.framework.init.service;

/**
 * Display switches of the detail and feed pages; off unless the settings turn them on.
 */
public class AppInitConfig {
    public static boolean videoToolbarMode;

    public static boolean hideFeedSaveIcon;

    /**
     * Whether saving a video downloads it (the "download" mode of favourites); the settings init task
     * fills it from DisplaySettings.downloadVideoModeOn.
     */
    public static boolean videoDownloadEnabled;
}
