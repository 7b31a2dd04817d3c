/*
 * Decides for each request whether to gzip its body, then passes that decision to gzipRequest,
 * which rebuilds qualifying requests. gzipRequest checks the header and the body again before
 * changing anything. As a result, a direct call with true on a request that does not qualify
 * returns it unchanged.
 */
package com.ss.android.framework.retrofit.ttnet;

import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientOptions;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.retrofit2.a.b;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.d.h;
import com.ss.android.framework.retrofit.utils.UrlUtils;

import java.util.List;

/**
 * Gzips the bodies of Retrofit requests and marks them with a Content-Encoding header.
 */
public class GzipInterceptor extends com.bytedance.ttnet_wrapper.apiclient.c.a_2 {

    @Override
    protected c a(c request) {
        request = super.a(request);
        // The decision is made on the request returned by the superclass step, not the one passed
        // in.
        return gzipRequest(request, shouldGzip(request));
    }

    /**
     * Besides the body and header tests, the NetClientOptions DNS policy value must be false, and
     * UrlUtils.isExcludedUrl must return true for the request's b() string.
     */
    protected boolean shouldGzip(c originalRequest) {
        // Only requests that have a body and no Content-Encoding header yet are gzipped.
        return originalRequest.d() != null &&
                !ServiceManager.getServiceOrNull(NetClientOptions.class).getDnsPolicy().getValue() &&
                UrlUtils.isExcludedUrl(originalRequest.b()) &&
                (!hasHeader(originalRequest, "Content-Encoding"));
    }

    protected c gzipRequest(c request, boolean enableGzip) {

        // Debug logging is skipped when no JsonUtils service is registered.
        JsonUtils jsonUtils = ServiceManager.getServiceOrNull(JsonUtils.class);
        if (jsonUtils != null) {
            jsonUtils.logDebug("GzipInterceptor",  "enableGzip" + enableGzip + "; request api = " + request.b());
        }
        if (!enableGzip) {
            return request;
        }
        // These checks repeat shouldGzip's header and body tests, so a direct call with true
        // leaves an already encoded or bodiless request untouched.
        if (hasHeader(request, "Content-Encoding")) {
            return request;
        }
        List<b> headers = com.bytedance.ttnet_wrapper.d.c.a(request);
        h body = request.d();
        if (body == null) {
            return request;
        }
        c.a_2 filteredBuilder = request.i();
        // The builder gets request.a() together with the body passed through the wrapper helper;
        // the new header is appended to the list that was taken before this step.
        filteredBuilder.a(request.a(), com.bytedance.ttnet_wrapper.d.c.a(body));
        headers.add(new b("Content-Encoding", "gzip"));
        filteredBuilder.a(headers);
        c newRequest = filteredBuilder.a();
        ServiceManager.getServiceOrNull(JsonUtils.class).logInfo("GzipInterceptor",  "Gziped ; request api = " + newRequest.b());
        return newRequest;
    }

    /**
     * A null or empty header name counts as absent rather than being looked up.
     */
    protected boolean hasHeader(c request, String header) {
        if (TextUtils.isEmpty(header)) {
            return false;
        }

        return request.a(header) != null;
    }
}
