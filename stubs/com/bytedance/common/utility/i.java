// Stand-in for the common utility NetworkClient under its obfuscated name i (not served
// by any registry): i.a() is the default client, a(url, pairs) posts the pairs as a form.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;

public final class i {
    private static final i INSTANCE = new i();

    public static i a() {
        return INSTANCE;
    }

    public String a(String url, List<Pair<String, String>> params) throws CommonHttpException {
        NetworkClient client = NetworkClient.getDefault();
        if (client == null) {
            throw new CommonHttpException(0, "no network client");
        }
        return client.post(url, params);
    }
}
