package com.bytedance.i18n.business.framework.init.service;

/**
 * Player behaviour fixed for this build.
 */
public class InitConstants {
    /** The video's top bar stays visible while the video is paused. */
    public static final boolean HIDE_TOP_BAR_ON_PAUSE = false;
}
