// Part of the stand-in for the socialbase downloader SDK (not served by any registry):
// one download's name, place and progress.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String name;
    private final String savePath;
    private volatile long totalBytes;
    private volatile long downloadedBytes;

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
}
