// Stand-in for the TTNet wrapper's ApiClientInterceptor (not served by any registry): adds the
// app's common query parameters to each request's url through the app's RequestHandler.filterUrl.
package com.bytedance.ttnet_wrapper.apiclient.interceptor;

import com.bytedance.retrofit2.a.c;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.ApiHooks;
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;

public class ApiClientInterceptor extends com.bytedance.ttnet_wrapper.apiclient.c.a_2 {
    @Override
    protected c a(c request) {
        TTNetClientConfig config = TTNetManager.INSTANCE.getConfig();
        ApiHooks.RequestHandler handler = config == null ? null : config.getRequestHandler();
        if (handler == null) {
            return request;
        }
        String url = handler.filterUrl(request.b(), true);
        if (url == null || url.equals(request.b())) {
            return request;
        }
        return request.i().a(url).a();
    }
}
