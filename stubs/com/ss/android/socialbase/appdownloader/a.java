// Part of the stand-in for the socialbase app-downloader SDK (not served by any registry), under
// the obfuscated name the app's apk download helper calls: a(url, name, mime) is the file name a
// download of url is saved under (name, a mark of the url, ".apk" for an Android package).
package com.ss.android.socialbase.appdownloader;

public class a {
    public static String a(String url, String name, String mime) {
        if (url == null || name == null) {
            return null;
        }
        String extension = "application/vnd.android.package-archive".equals(mime) ? ".apk" : "";
        return name + "_" + Integer.toHexString(url.hashCode()) + extension;
    }
}
