package com.bytedance.i18n.business.framework.init.service;

/**
 * The feed's display styles, filled from the stored settings by the settings init task.
 */
public class FeedStyleConfig {
    public static boolean feedImagePositionEnabled;

    public static boolean videoEndingViewStyle;

    // One flag per bit of the double-video card style (1, 2, 4, 8 and 16).
    public static boolean doubleVideoFlag1;

    public static boolean doubleVideoFlag2;

    public static boolean doubleVideoFlag4;

    public static boolean doubleVideoFlag8;

    public static boolean doubleVideoFlag16;
}
