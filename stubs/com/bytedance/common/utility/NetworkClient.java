// Stand-in for the common utility library's NetworkClient (not served by any registry):
// the process-wide HTTP client; the app's subclass (set with setDefault) does the requests.
package com.bytedance.common.utility;

import android.util.Pair;

import com.bytedance.common.utility.network.ForwardHelper;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static volatile NetworkClient sDefault;

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public abstract String executeGet(String url, Map<String, String> headers, ForwardHelper forwardHelper)
            throws Exception;

    public abstract String executePostForm(String url, List<Pair<String, String>> params,
            Map<String, String> headers, ForwardHelper forwardHelper) throws CommonHttpException;

    public String executeGet(String url) throws Exception {
        return executeGet(url, null, null);
    }

    public String get(String url) throws Exception {
        return executeGet(url, null, null);
    }

    public String post(String url, List<Pair<String, String>> params) throws CommonHttpException {
        return executePostForm(url, params, null, null);
    }
}
