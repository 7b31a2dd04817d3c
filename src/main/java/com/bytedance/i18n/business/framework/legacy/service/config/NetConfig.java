package com.bytedance.i18n.business.framework.legacy.service.config;

/**
 * Network switches of this build.
 */
public class NetConfig {
    /** Requests go through the app's own client unless Retrofit is forced. */
    public static boolean forceRetrofit;
}
