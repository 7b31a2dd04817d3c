// Stand-in for the Retrofit fork's intercept.Interceptor under its obfuscated name
// c.a_2 (not served by any registry): a(chain) sees each request; a_3 is its Chain (a() the
// request, a(request) proceeds with it).
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.w;

public interface a_2 {
    w a(a_3 chain) throws Exception;

    interface a_3 {
        c a();

        w a(c request) throws Exception;
    }
}
