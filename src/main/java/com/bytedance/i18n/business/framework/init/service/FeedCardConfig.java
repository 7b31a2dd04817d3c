package com.bytedance.i18n.business.framework.init.service;

/**
 * What the feed's two-video cards show, for this build.
 */
public class FeedCardConfig {
    public static boolean showVideoTitle;

    public static boolean showCenterPlayIcon;

    public static boolean showPlayIcon;

    public static boolean showViewCount;
}
