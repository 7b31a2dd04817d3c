// Stand-in for the network base library's HttpClient (not served by any registry): a
// retrofit-fork Client that sends a request through OkHttp (see TtnetEngine) and gives the raw
// response.
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.retrofit2.a.a_2;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet_wrapper.TtnetEngine;

import java.io.IOException;

public class HttpClient implements a_2 {
    @Override
    public Response execute(Request request) throws IOException {
        return TtnetEngine.sendRaw((c) request);
    }
}
