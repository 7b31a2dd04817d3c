// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: a named download setting (a() its name,
// a(json) its values from the server).
package com.ss.android.socialbase.downloader.b;

import org.json.JSONObject;

public interface w {
    String a();

    void a(JSONObject json);
}
