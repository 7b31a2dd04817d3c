package com.bytedance.i18n.business.framework.legacy.service.config;

/**
 * Layout switches kept from the old media picker.
 */
public class LegacyConfig {
    /** The picker shows its bottom bar. */
    public static boolean hideMediaBottomBar;
}
