// Stand-in for the network base library's util.UrlBuilder (not served by any registry):
// a url with query parameters added one by one.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;

public class UrlBuilder {
    private final Uri.Builder builder;

    public UrlBuilder(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public void addParam(String name, String value) {
        if (name != null && value != null) {
            builder.appendQueryParameter(name, value);
        }
    }

    public void addParam(String name, long value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public String build() {
        return builder.build().toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
