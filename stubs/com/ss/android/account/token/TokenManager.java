// Stand-in for the account token SDK (not served by any registry): it keeps the session
// token that the app's own servers send in the "X-Tt-Token" response header and sends it back on
// requests to the configured domains. It has no token service of its own, so update() fetches
// nothing, and a failed response without headers (an expired session) drops the token.
package com.ss.android.account.token;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TokenManager {
    public static final String HEADER = "X-Tt-Token";

    private static volatile TokenConfig config;
    private static volatile String token;

    public static void init(Context context, TokenConfig tokenConfig) {
        config = tokenConfig;
    }

    private static boolean covers(String url) {
        TokenConfig c = config;
        if (c == null || !c.enabled || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : c.domainFilter) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /** The token header for a request to url; empty when the url is not covered or no token is kept. */
    public static Map<String, String> getRequestHeaders(String url) {
        String t = token;
        if (t == null || t.isEmpty() || !covers(url)) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER, t);
        return headers;
    }

    public static Map<String, String> getTokenHeaders(String url) {
        return getRequestHeaders(url);
    }

    public static void onResponse(String url, Map<String, String> headers, boolean success, String tag) {
        if (headers == null) {
            if (!success) {
                clearToken();
            }
            return;
        }
        if (!covers(url)) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (HEADER.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                token = entry.getValue();
            }
        }
    }

    public static void clearToken() {
        token = null;
    }

    public static void update() {
        Log.i("TokenManager", "no token service in this build; tokens come from responses only");
    }
}
