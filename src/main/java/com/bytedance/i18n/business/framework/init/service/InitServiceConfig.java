package com.bytedance.i18n.business.framework.init.service;

/**
 * Whether videos of a list are preloaded before they play; off unless the settings turn it on.
 */
public class InitServiceConfig {
    public static boolean videoPreloadEnabled;
}
