// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// the download's callbacks, each doing nothing until overridden. They come on the main thread.
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class BaseDownloadListener {
    public void onStart(DownloadInfo downloadInfo) {
    }

    public void onProgress(DownloadInfo downloadInfo) {
    }

    public void onSuccess(DownloadInfo downloadInfo) {
    }

    public void onFailed(DownloadInfo downloadInfo, BaseException e) {
    }
}
