/*
 * Adds token headers to every request passing through this OkHttp interceptor, then reports the
 * response headers and success flag to TokenManager under the source name
 * "TokenSdkInterceptorOkHttp".
 */
package com.ss.android.application.app.tokensdk;

import com.ss.android.account.token.TokenManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenOkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder b = request.newBuilder();
        Map<String, String> tokenHeader;
        // addHeader appends, so a name already on the request gets a second value rather than
        // being replaced; a null or empty map sends the request unchanged.
        if((tokenHeader = TokenManager.getRequestHeaders(request.url().toString())) != null && !tokenHeader.isEmpty()){
            for (Map.Entry<String, String> entry : tokenHeader.entrySet()) {
                b.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request newRequest = b.build();
        Response response = chain.proceed(newRequest);
        Map<String,String> responseHeaders = new HashMap<>();
        Headers header = response.headers();
        int count = header.size();
        for (int i = 0; i < count; i++) {
            // With a repeated header name, put keeps only the last value.
            responseHeaders.put(header.name(i), header.value(i));
        }
        TokenManager.onResponse(request.url().toString(), responseHeaders,response.isSuccessful(),"TokenSdkInterceptorOkHttp");
        return response;

    }
}
