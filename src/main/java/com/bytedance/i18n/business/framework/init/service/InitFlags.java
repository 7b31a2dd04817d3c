package com.bytedance.i18n.business.framework.init.service;

/**
 * Switches of the feed's video cards for this build.
 */
public class InitFlags {
    /** Video cards use the new layout. */
    public static boolean newVideoStyle;

    /** Video items may be downloaded from the feed. */
    public static boolean videoEnabled;

    public static boolean showViewCount;

    public static boolean showVideoTitle;

    public static boolean showAuthorInfo;

    public static boolean showCenterPlayIcon;

    public static boolean showVideoPlayIcon;
}
