// Stand-in for the Retrofit fork's intercept.Interceptor (not served by any registry);
// c.a_2 is its obfuscated name, which a(chain) answers by calling intercept.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.w;

public interface Interceptor extends a_2 {

    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response proceed(Request request) throws Exception;
    }

    @Override
    default w a(final a_2.a_3 chain) throws Exception {
        return (w) intercept(new Chain() {
            @Override
            public Request request() {
                return chain.a();
            }

            @Override
            public Response proceed(Request request) throws Exception {
                return chain.a((c) request);
            }
        });
    }
}
