// Part of the stand-in for the socialbase app-downloader SDK (not served by any registry), under
// the obfuscated name the app's apk download helper calls: one download task, built from the
// context and url: a(name), e(mime type), a(headers), a(listener), a(setting), c(folder). The
// boolean and text switches a(..), b(..), d(..) are kept but the stand-in downloads alike.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.b.v;
import com.ss.android.socialbase.downloader.b.w;

import java.util.List;

public class d {
    final Context context;
    final String url;
    String name;
    String mimeType;
    String savePath;
    List<?> headers;
    v listener;
    w setting;
    boolean firstSwitch;
    boolean secondSwitch;
    boolean thirdSwitch;
    String extra;

    public d(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public d a(boolean value) {
        firstSwitch = value;
        return this;
    }

    public d b(boolean value) {
        secondSwitch = value;
        return this;
    }

    public d d(boolean value) {
        thirdSwitch = value;
        return this;
    }

    public d d(String value) {
        extra = value;
        return this;
    }

    public d a(String name) {
        this.name = name;
        return this;
    }

    public d e(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public d a(List<?> headers) {
        this.headers = headers;
        return this;
    }

    public d a(v listener) {
        this.listener = listener;
        return this;
    }

    public d a(w setting) {
        this.setting = setting;
        return this;
    }

    public d c(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSavePath() {
        return savePath;
    }

    public v getListener() {
        return listener;
    }
}
