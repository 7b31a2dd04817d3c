// Part of the stand-in for the socialbase downloader SDK (not served by any registry), under the
// obfuscated name the app's apk download helper calls: a(context) the downloader, a(url, folder)
// that download (or null), a(id, listener) hands its callbacks to listener.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.b.v;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.listener.BaseDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class f {
    private static final f INSTANCE = new f();

    public static f a(Context context) {
        return INSTANCE;
    }

    public DownloadInfo a(String url, String savePath) {
        return Downloader.getDownloadInfo(Downloader.downloadId(url, savePath));
    }

    public void a(int id, v listener) {
        Downloader.setListener(id, listenerOf(listener));
    }

    /** The stand-in Downloader's listener that passes each callback on to listener. */
    public static BaseDownloadListener listenerOf(final v listener) {
        return new BaseDownloadListener() {
            @Override
            public void onProgress(DownloadInfo info) {
                listener.a(info);
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                listener.b(info);
            }

            @Override
            public void onFailed(DownloadInfo info, BaseException e) {
                listener.a(info, e);
            }
        };
    }
}
