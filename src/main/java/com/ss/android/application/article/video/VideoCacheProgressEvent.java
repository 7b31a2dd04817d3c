package com.ss.android.application.article.video;

/**
 * Posted on the EventBus when the video cache reports on a url: how many bytes it already held
 * (hitLength) and how many were still to load (remainLength).
 */
public class VideoCacheProgressEvent {
    public final String url;
    public final boolean success;
    public final int hitLength;
    public final int remainLength;
    public final int count;
    public final int copySize;
    public final String mpRange;

    public VideoCacheProgressEvent(String url, boolean success, int hitLength, int remainLength, int count,
            int copySize, String mpRange) {
        this.url = url;
        this.success = success;
        this.hitLength = hitLength;
        this.remainLength = remainLength;
        this.count = count;
        this.copySize = copySize;
        this.mpRange = mpRange;
    }
}
