package com.bytedance.i18n.business.framework.init.service;

/**
 * Switches of this build's flavor.
 */
public class FlavorConfig {
    /** The favorites page lists downloaded items instead of favorites. */
    public static boolean isDownloadMode;
}
