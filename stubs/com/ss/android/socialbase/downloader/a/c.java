// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: the store of this process's downloads,
// c(id) one of them or null.
package com.ss.android.socialbase.downloader.a;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class c {
    public DownloadInfo c(int id) {
        return Downloader.getDownloadInfo(id);
    }
}
