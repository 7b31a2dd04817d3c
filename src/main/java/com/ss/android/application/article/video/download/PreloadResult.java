/*
 * Result posted by VideoCacheManager only on success, where message carries the URL; success is a
 * boxed Boolean and may be null.
 */
package com.ss.android.application.article.video.download;

public class PreloadResult {

    public Throwable error;
    public String message;
    public Boolean success;

    public PreloadResult(Boolean success, Throwable error, String message) {
        this.error = error;
        this.message = message;
        this.success = success;
    }

}
