package com.ss.android.application.article.detail.flags;

/**
 * Process-wide mutable settings; every field is static and shared.
 */
public class DetailFlags {
    public static int minWidth;
    public static int maxWidth;
    public static int minCount;
    public static int maxCount;

    /**
     * Off until set; the int bounds start at zero.
     */
    public static boolean enabled = false;

    /**
     * Whether the comment guide still has to be shown over the detail toolbar: null until the
     * first detail page reads it from the settings, then shared by the later pages.
     */
    public static Boolean commentGuidePending;
}
