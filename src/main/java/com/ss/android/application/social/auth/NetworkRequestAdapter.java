/*
 * Implements the TokenCodec contract by forwarding each call to host URL builders or to registered
 * network services, adding no logic of its own. The two route methods build URLs through
 * HostConfig, appendEncoded adds common query parameters to the given builder, and the remaining
 * four issue HTTP requests through HttpClient, whose exceptions reach the caller unchanged.
 */
package com.ss.android.application.social.auth;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.social.account.delegate.network.TokenCodec;

import java.io.File;
import java.util.Map;

public class NetworkRequestAdapter implements TokenCodec {

    @Override
    public String transformToken(String route) {
        return HostConfig.buildIUrl(route);
    }

    @Override
    public String reverseToken(String route) {
        return HostConfig.buildIsubUrl(route);
    }

    @Override
    public StringBuilder appendEncoded(StringBuilder url) {
        return ServiceManager.getServiceOrNull(NetClientSettings.class).appendCommonParams(url);
    }

    @Override
    public String encodeValue(String url) throws Exception {
        // Each HTTP call looks the client up again, so a service registered later is picked up.
        return ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
    }

    @Override
    public String combineValues(String url, String filePath) throws Exception {
        return ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(url, filePath);
    }

    @Override
    public String signFileUpload(String url, String name, String filename, File file) throws Exception {
        return ServiceManager.getServiceOrNull(HttpClient.class).uploadFileWithName(url, name, filename, file);
    }

    @Override
    public String signParams(String url, Map<String, String> params) throws Exception {
        return ServiceManager.getServiceOrNull(HttpClient.class).put(url, params);
    }

}
