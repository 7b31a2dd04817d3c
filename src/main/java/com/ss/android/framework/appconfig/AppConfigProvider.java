/*
 * Supplies one ApiConfig assembled from static host and URL values, built on the first getConfig
 * call and returned for every later call. Each private getter reads a single static source, and
 * only the domain list chooses between two sources.
 */
package com.ss.android.framework.appconfig;

import com.bytedance.i18n.business.framework.legacy.service.network.ApiHostConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.utils.ApiConfig;
import com.ss.android.utils.ConfigProvider;

import java.util.List;

public class AppConfigProvider implements ConfigProvider {
    ApiConfig config;

    @Override // com.ss.android.utils.ConfigProvider
    public ApiConfig getConfig() {
        if (this.config == null) {
            // Every value is read at this moment, so later reassignment of the static sources does
            // not reach the cached config.
            this.config = new ApiConfig(getAppName(), getRetryLimit(), getDomainList(), getPrimaryKey(), getSecondaryKey(), getChannel());
        }
        return this.config;
    }

    public static String getAppName() {
        return HostConfig.httpsIHost;
    }

    private static String getSecondaryKey() {
        return StreamApiUrls.articleFullUrl;
    }

    private static String getPrimaryKey() {
        return StreamApiUrls.articleContentUrl;
    }

    private static List<String> getDomainList() {
        // Uses the default hosts when the primary list is null or empty; otherwise the primary
        // list itself is returned.
        return ApiHostConfig.INSTANCE.getPrimaryHosts() == null || ApiHostConfig.INSTANCE.getPrimaryHosts().isEmpty() ? ApiHostConfig.INSTANCE.getDefaultHosts() : ApiHostConfig.INSTANCE.getPrimaryHosts();
    }

    public static int getRetryLimit() {
        return HostConfig.apiVersion;
    }

    private static String getChannel() {
        return CommentUrls.baseUrl;
    }
}
