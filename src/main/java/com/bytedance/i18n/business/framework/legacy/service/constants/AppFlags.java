package com.bytedance.i18n.business.framework.legacy.service.constants;

/**
 * Switches of the article detail page for this build.
 */
public class AppFlags {
    public static boolean enableWebMonitor;

    public static boolean useLayoutService;
}
