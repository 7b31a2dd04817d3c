// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: a download's listener (a(info) progress,
// b(info) finished, a(info, e) failed), called on the main thread.
package com.ss.android.socialbase.downloader.b;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface v {
    void a(DownloadInfo info);

    void b(DownloadInfo info);

    void a(DownloadInfo info, BaseException e);
}
