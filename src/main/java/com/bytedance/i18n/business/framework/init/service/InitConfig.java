package com.bytedance.i18n.business.framework.init.service;

/**
 * Whether the favourites list may be read from the local database first.
 */
public class InitConfig {
    public static boolean favoriteLocalEnabled = true;
}
