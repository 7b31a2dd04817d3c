package com.bytedance.i18n.business.framework.legacy.service.constants;

/**
 * Switches of the recent-articles page for this build.
 */
public class BuildFlags {
    /** The page takes its host from the main page instead of its own activity. */
    public static boolean USE_MAIN_PAGE_HOST;
}
