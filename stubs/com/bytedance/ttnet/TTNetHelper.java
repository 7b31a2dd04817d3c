// Stand-in for the TTNet library's TTNetHelper (not served by any registry): the http client for a
// url (one OkHttp-backed client), no native (Cronet) stack, no init failure.
package com.bytedance.ttnet;

import com.bytedance.frameworks.baselib.network.http.HttpClient;

public class TTNetHelper {
    private static final HttpClient CLIENT = new HttpClient();

    public static HttpClient getHttpClient(String url) {
        return CLIENT;
    }

    public static boolean isCronetEnabled() {
        return false;
    }

    public static String getInitExceptionMessage() {
        return null;
    }
}
