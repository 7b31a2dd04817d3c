/*
 * Builds the app-update endpoint on the ichannel host once, after HostConfig has fixed its hosts.
 */
package com.bytedance.i18n.business.framework.legacy.service.url;

public class AppUpdateUrls extends HostConfig {
    public static final String appUpdateUrl;

    static {
        String sb_app_update_api_uri = "/api/" + apiVersion + "/service/app_update";
        appUpdateUrl = buildIchannelUrl(sb_app_update_api_uri);
    }
}
