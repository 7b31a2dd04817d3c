/*
 * A RequestContext that adds a thirdParty flag. create() fills in the retry count and the connect,
 * socket-connect and read timeouts from the NetClientOptions service.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientOptions;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet.request.RequestContext;

public class RequestOptions extends RequestContext {

    /**
     * Read by TTNetConfig's error monitor, which copies it into the failed request's
     * NetworkResult.
     */
    public boolean thirdParty;

    public static RequestOptions create() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.retryCount = ServiceManager.getServiceOrNull(NetClientOptions.class).getRetryCount();
        requestOptions.connectTimeout = ServiceManager.getServiceOrNull(NetClientOptions.class).getConnectTimeout();
        // The socket connect timeout reuses the connect timeout value rather than a separate
        // setting.
        requestOptions.socketConnectTimeout = ServiceManager.getServiceOrNull(NetClientOptions.class).getConnectTimeout();
        requestOptions.readTimeout = ServiceManager.getServiceOrNull(NetClientOptions.class).getReadTimeout();
        return requestOptions;
    }
}
