/*
 * Values that VideoCacheManager's proxy callback posts to EventBus unchanged: a finished flag, a
 * key, and loaded and total byte counts.
 */
package com.ss.android.application.article.video.download;

public class PreloadProgress {
  public boolean finished;
  public String key;
  public int loadedBytes;
  public int totalBytes;
  public PreloadProgress(boolean finished, String key, int loadedBytes, int totalBytes) {
    this.finished = finished;
    this.key = key;
    this.loadedBytes = loadedBytes;
    this.totalBytes = totalBytes;
  }
}
