// Stand-in for the TTNet wrapper's base interceptor under its obfuscated name apiclient.c.a_2 (not
// served by any registry): a(chain) hands the request to a(request), which may change it,
// proceeds, and shows the response to a(request, response); b(request) tells whether the request
// already names a User-Agent.
package com.bytedance.ttnet_wrapper.apiclient.c;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;

public class a_2 implements com.bytedance.retrofit2.c.a_2 {

    protected c a(c request) {
        return request;
    }

    public void a(c request, w response) throws Exception {
    }

    protected boolean b(c request) {
        return request != null && request.a("User-Agent") != null;
    }

    @Override
    public w a(com.bytedance.retrofit2.c.a_2.a_3 chain) throws Exception {
        c request = a(chain.a());
        w response = chain.a(request);
        a(request, response);
        return response;
    }
}
