/*
 * Builds the two interceptor lists that TTNetConfig hands to the TTNet wrapper. Each call creates
 * a new list and new interceptor instances, except the token interceptor, which comes from the
 * TokenSdkProvider service. Both lists include the ApiClientInterceptor and the token interceptor.
 * The primary list also includes preload, gzip, TTNet and cookie/user-agent interceptors, and the
 * secondary list also includes the HTTP request and WebView user-agent interceptors. The order of
 * adds is the order handed to the framework.
 */
package com.ss.android.framework.retrofit;

import com.bytedance.ttnet_wrapper.config.InterceptorConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.tokensdk.TokenSdkProvider;
import com.ss.android.framework.retrofit.ttnet.CookieUserAgentInterceptor;
import com.ss.android.framework.retrofit.ttnet.GzipInterceptor;
import com.ss.android.framework.retrofit.ttnet.RetrofitPreloadInterceptor;
import com.ss.android.framework.retrofit.ttnet.WebViewUserAgentInterceptor;

import java.util.ArrayList;
import java.util.List;

public class InterceptorProvider implements InterceptorConfig {

    @Override
    public List<com.bytedance.retrofit2.c.a_2> getInterceptors() {
        List<com.bytedance.retrofit2.c.a_2> arrayList = new ArrayList();
        arrayList.add(new RetrofitPreloadInterceptor());
        arrayList.add(new GzipInterceptor());
        arrayList.add(new com.bytedance.ttnet_wrapper.apiclient.interceptor.ApiClientInterceptor());
        // The TokenSdkProvider lookup is dereferenced directly, so that service must be registered
        // before the lists are requested.
        arrayList.add(ServiceManager.getServiceOrNull(TokenSdkProvider.class).getRetrofitInterceptor());
        arrayList.add(new com.bytedance.ttnet.interceptor.TTNetInterceptor());
        arrayList.add(new CookieUserAgentInterceptor());
        return arrayList;
    }

    @Override
    public List<com.bytedance.retrofit2.c.a_2> getSecondaryInterceptors() {
        List<com.bytedance.retrofit2.c.a_2> arrayList = new ArrayList();
        arrayList.add(new com.bytedance.ttnet_wrapper.apiclient.interceptor.ApiClientInterceptor());
        // This is the same token-interceptor source as the primary list, fetched again for this
        // list.
        arrayList.add(ServiceManager.getServiceOrNull(TokenSdkProvider.class).getRetrofitInterceptor());
        arrayList.add(new com.bytedance.frameworks.baselib.network.http.interceptor.HttpRequestInterceptor());
        arrayList.add(new WebViewUserAgentInterceptor());
        return arrayList;
    }
}
