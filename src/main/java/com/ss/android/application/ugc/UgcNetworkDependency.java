/*
 * Supplies the UGC module's host settings: the API version from HostConfig, the channel path and
 * domain suffix with their first character dropped, and a network client. Each getNetworkClient
 * call builds a new anonymous client. Its POST routing depends on the quality value from the
 * UgcDependencies config, while GET always goes through AbsNetworkClient.
 */
package com.ss.android.application.ugc;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.ugc.depend.UgcDependencies;
import com.ss.android.article.ugc.depend.UgcHostConfig;
import com.ss.android.network.AbsNetworkClient;

import java.util.Map;

public class UgcNetworkDependency implements UgcHostConfig {

    @Override public NetworkClient getNetworkClient() {
        return new NetworkClient() {
            @Override public String post(String url, String json, Map<String, String> query) throws Exception {
                // The config's quality value picks the transport. Values 0 and 1 go to the
                // HttpClient service with that value as the last argument; any other value, such
                // as 2, falls back to AbsNetworkClient.
                int httpChannel
                        = UgcDependencies.Locator.get()
                            .getConfig().getQuality();
                if (httpChannel == 0) {
                    return ServiceManager
                            .getServiceOrNull(HttpClient.class)
                            .postFormWithTimeout(url, json, null, query, 0);
                } else if(httpChannel == 1) {
                    // Unlike the 0 branch, quality 1 puts the query map in the third argument slot
                    // and leaves the fourth null.
                    return ServiceManager
                            .getServiceOrNull(HttpClient.class)
                            .postFormWithTimeout(url, json, query, null, 1);
                }
                return AbsNetworkClient.getInstance().post(url, json, query);
            }

            @Override public String get(String url) throws Exception {
                return AbsNetworkClient.getInstance().get(url);
            }

            @Override public String post(String url, String json) throws Exception {
                // Same routing as the three-argument post, but both map arguments are null for 0
                // and 1, so only the last argument differs.
                int httpChannel
                        = UgcDependencies.Locator.get()
                        .getConfig().getQuality();
                if (httpChannel == 0) {
                    return ServiceManager
                            .getServiceOrNull(HttpClient.class)
                            .postFormWithTimeout(url, json, null, null, 0);
                } else if(httpChannel == 1) {
                    return ServiceManager
                            .getServiceOrNull(HttpClient.class)
                            .postFormWithTimeout(url, json, null, null, 1);
                }
                return AbsNetworkClient.getInstance().post(url, json, null);

            }
        };
    }

    @Override public String getChannelName() {
        return StreamApiUrls.CHANNEL_PATH.substring(1);
    }

    @Override public int getApiVersion() {
        return HostConfig.apiVersion;
    }

    /**
     * The API host suffix without its leading dot; callers put "i." before it.
     */
    @Override public String getDomain() {
        return HostConfig.hostSuffix.substring(1);
    }
}
