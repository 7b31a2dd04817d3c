// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: a(url, folder) is the id of that download.
package com.ss.android.socialbase.downloader.downloader;

public class b {
    public static int a(String url, String savePath) {
        return Downloader.downloadId(url, savePath);
    }
}
