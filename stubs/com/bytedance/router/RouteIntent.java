// Part of the stand-in for the SmartRouter library (not served by any registry): the
// url of one route being opened and the extras that go with it; interceptors may rewrite the url.
package com.bytedance.router;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class RouteIntent {
    private String url;
    private final Bundle extras;

    public RouteIntent(String url, Bundle extras) {
        this.url = url;
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return url == null ? null : Uri.parse(url);
    }

    public String getHost() {
        Uri uri = getUri();
        return uri == null ? null : uri.getHost();
    }

    public String getPath() {
        Uri uri = getUri();
        return uri == null ? null : uri.getPath();
    }

    public Bundle getExtras() {
        return extras;
    }

    public void putExtra(String key, String value) { extras.putString(key, value); }

    public void putExtra(String key, int value) { extras.putInt(key, value); }

    public void putExtra(String key, long value) { extras.putLong(key, value); }

    public void putExtra(String key, boolean value) { extras.putBoolean(key, value); }

    public void putExtra(String key, Bundle value) { extras.putBundle(key, value); }

    public void putExtra(String key, Parcelable value) { extras.putParcelable(key, value); }

    public void putExtra(String key, Serializable value) { extras.putSerializable(key, value); }
}
