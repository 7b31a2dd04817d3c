// Stand-in for the network base library's HttpRequestInterceptor (not served by any
// registry): for the secondary (third-party) requests it lets the app's RequestHandler rewrite the
// url (transformUrl), without common parameters.
package com.bytedance.frameworks.baselib.network.http.interceptor;

import android.os.Looper;

import com.bytedance.retrofit2.a.c;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.ApiHooks;
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;

public class HttpRequestInterceptor extends com.bytedance.ttnet_wrapper.apiclient.c.a_2 {
    @Override
    protected c a(c request) {
        TTNetClientConfig config = TTNetManager.INSTANCE.getConfig();
        ApiHooks.RequestHandler handler = config == null ? null : config.getRequestHandler();
        if (handler == null) {
            return request;
        }
        String url = handler.transformUrl(request.b(), Looper.myLooper() == Looper.getMainLooper());
        if (url == null || url.equals(request.b())) {
            return request;
        }
        return request.i().a(url).a();
    }
}
