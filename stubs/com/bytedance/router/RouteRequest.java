// Part of the stand-in for the SmartRouter library (not served by any registry): what an
// interceptor is shown of a route being opened.
package com.bytedance.router;

import android.net.Uri;

public class RouteRequest {
    private final RouteIntent intent;

    public RouteRequest(RouteIntent intent) {
        this.intent = intent;
    }

    public String getUrl() {
        return intent.getUrl();
    }

    public Uri getUri() {
        return intent.getUri();
    }

    public String getHost() {
        return intent.getHost();
    }

    public String getPath() {
        return intent.getPath();
    }

    public RouteIntent getExtra() {
        return intent;
    }
}
