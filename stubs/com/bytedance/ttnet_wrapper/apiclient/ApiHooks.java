// Stand-in for the TTNet wrapper's apiclient.ApiHooks (not served by any registry): the app's
// hooks that the client calls for each request (RequestHandler), after each (ApiMonitor) and for
// its hosts (HostProvider).
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet.request.BaseHttpRequestInfo;

import java.util.List;

public final class ApiHooks {
    private ApiHooks() {
    }

    public interface RequestHandler {
        /** The url to send; with withCommonParams the app's common query parameters are added. */
        String filterUrl(String url, boolean withCommonParams);

        void resetState();

        String transformUrl(String url, boolean isOnMainThread, Object... args);

        void onRequestSuccess(String url, long time, BaseHttpRequestInfo requestInfo);

        void onRequestError(String url, Throwable throwable, long time, BaseHttpRequestInfo requestInfo);
    }

    public interface ApiMonitor {
        void monitorApiError(long duration, long sendTime, String url, String traceCode,
                BaseHttpRequestInfo requestInfo, Throwable throwable);

        void monitorApiOk(long duration, long sendTime, String url, String traceCode, BaseHttpRequestInfo requestInfo);
    }

    public interface HostProvider {
        String getDefaultHost();

        void onHostsUpdated(List<String> hosts);
    }
}
