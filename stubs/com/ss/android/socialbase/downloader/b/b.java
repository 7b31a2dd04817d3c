// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: the listener base class, each callback
// doing nothing until overridden.
package com.ss.android.socialbase.downloader.b;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class b implements v {
    @Override
    public void a(DownloadInfo info) {
    }

    @Override
    public void b(DownloadInfo info) {
    }

    @Override
    public void a(DownloadInfo info, BaseException e) {
    }
}
