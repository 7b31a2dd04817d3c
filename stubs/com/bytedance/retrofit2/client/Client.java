// Stand-in for the Retrofit fork's client.Client (not served by any registry): sends one
// request and gives its raw response.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    Response execute(Request request) throws IOException;
}
