// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// one download's name, place, progress and state (STATUS_*: running, succeeded (-3, as the app
// reads a finished download), failed).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCEEDED = -3;
    public static final int STATUS_FAILED = -1;

    private final int id;
    private final String url;
    private final String name;
    private final String savePath;
    private volatile long totalBytes;
    private volatile long downloadedBytes;
    private volatile int status;

    public DownloadInfo(int id, String url, String name, String savePath) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.savePath = savePath;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** savePath/name, where the finished file lies. */
    public String getTargetFilePath() {
        return new java.io.File(savePath, name).getPath();
    }
}
