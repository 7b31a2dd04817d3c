package com.bytedance.i18n.business.framework.legacy.service.constants;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;

/**
 * The API host and version that the comment lists build their URLs from.
 */
public class Constants {
    /** The bare "i" API host of this build (no scheme). */
    public static final String API_HOST_I = HostConfig.iHost;

    public static final int API_VERSION = AppConstants.API_VERSION;

    public static final int apiVersion = API_VERSION;
}
