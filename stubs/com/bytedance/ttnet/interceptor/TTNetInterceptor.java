// Stand-in for the TTNet library's TTNetInterceptor (not served by any registry): times each
// request and reports it to the app's ApiMonitor and RequestHandler (ok, or error with the cause).
package com.bytedance.ttnet.interceptor;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;
import com.bytedance.ttnet.request.BaseHttpRequestInfo;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.ApiHooks;
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;

public class TTNetInterceptor implements com.bytedance.retrofit2.c.a_2 {
    @Override
    public w a(com.bytedance.retrofit2.c.a_2.a_3 chain) throws Exception {
        c request = chain.a();
        BaseHttpRequestInfo info = new BaseHttpRequestInfo();
        info.url = request.b();
        info.reqContext = request.e();
        info.requestStart = System.currentTimeMillis();
        TTNetClientConfig config = TTNetManager.INSTANCE.getConfig();
        ApiHooks.ApiMonitor monitor = config == null ? null : config.getApiMonitor();
        ApiHooks.RequestHandler handler = config == null ? null : config.getRequestHandler();
        try {
            w response = chain.a(request);
            info.requestEnd = System.currentTimeMillis();
            long duration = info.requestEnd - info.requestStart;
            if (response.a() != null && response.a().d() != null) {
                info.responseSize = response.a().d().b();
            }
            if (response.d()) {
                if (monitor != null) {
                    monitor.monitorApiOk(duration, info.requestStart, info.url, "", info);
                }
                if (handler != null) {
                    handler.onRequestSuccess(info.url, duration, info);
                }
            } else {
                HttpResponseException failure = new HttpResponseException(response.b(), response.a().b());
                if (monitor != null) {
                    monitor.monitorApiError(duration, info.requestStart, info.url, "", info, failure);
                }
                if (handler != null) {
                    handler.onRequestError(info.url, failure, duration, info);
                }
            }
            return response;
        } catch (Exception e) {
            info.requestEnd = System.currentTimeMillis();
            long duration = info.requestEnd - info.requestStart;
            if (monitor != null) {
                monitor.monitorApiError(duration, info.requestStart, info.url, "", info, e);
            }
            if (handler != null) {
                handler.onRequestError(info.url, e, duration, info);
            }
            throw e;
        }
    }
}
