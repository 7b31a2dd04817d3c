package com.bytedance.i18n.business.framework.legacy.service.url;

public class SettingsUrls extends HostConfig {

    /**
     * Built once on the i host when this class initializes.
     */
    public static final String settingsUrl;

    /** The same URL under the name the settings threads use. */
    public static final String SETTINGS_URL;

    static {
        String sb_settings_api_url = "/api/" + apiVersion + "/service/settings";
        settingsUrl = buildIUrl(sb_settings_api_url);
        SETTINGS_URL = settingsUrl;
    }
}
