/*
 * Does for the TTNet retrofit stack what the OkHttp interceptor does: copies the request headers,
 * appends token headers for the URL, sends the rebuilt request, then flattens the response headers
 * into a map and reports them with the success flag under the source name
 * "TokenSdkInterceptorTTNet".
 */
package com.ss.android.application.app.tokensdk;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.ss.android.account.token.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TTNet 拦截器
 */
public class TokenTTNetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();

        String url = request.getUrl();
        List<Header> headers = new ArrayList<>();
        // Token headers are added to this local list, never to the request's own list; a null
        // header list starts the copy empty.
        if (request.getHeaders() != null) {
            headers.addAll(request.getHeaders());
        }

        Map<String, String> tokenHeader;
        //插入 header
        if ((tokenHeader = TokenManager.getRequestHeaders(url)) != null
                && !tokenHeader.isEmpty()) {
            for (Map.Entry<String, String> entry : tokenHeader.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        Request newRequest = request.newBuilder().headers(headers).build();
        Response response = chain.proceed(newRequest);

        //发送拦截消息
        List<Header> responseHeaders = response.getHeaders();
        Map<String, String> headMap = new HashMap();
        if (responseHeaders != null && !responseHeaders.isEmpty()) {
            for (Header responseHeader : responseHeaders) {
                // Repeated names keep only the last value seen.
                headMap.put(responseHeader.getName(), responseHeader.getValue());
            }
        }

        TokenManager.onResponse(url, headMap, response.isSuccessful(),"TokenSdkInterceptorTTNet");
        return response;
    }
}
