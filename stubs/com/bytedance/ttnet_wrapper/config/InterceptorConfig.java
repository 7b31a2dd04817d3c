// Stand-in for the TTNet wrapper's config.InterceptorConfig (not served by any registry): the
// interceptors of the app's own api requests and of the secondary (third-party) ones, in order.
package com.bytedance.ttnet_wrapper.config;

import com.bytedance.retrofit2.c.a_2;

import java.util.List;

public interface InterceptorConfig {
    List<a_2> getInterceptors();

    List<a_2> getSecondaryInterceptors();
}
