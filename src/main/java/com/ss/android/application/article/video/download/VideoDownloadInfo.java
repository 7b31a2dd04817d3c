/*
 * One record per key held by VideoPreloadManager: the chosen quality, the resolved URL and two
 * millisecond timestamps.
 */
package com.ss.android.application.article.video.download;

import com.ss.android.application.article.video.bitrate.VideoQualityInfo;

public class VideoDownloadInfo {
  public VideoQualityInfo source;

  public String url;

  /**
   * preloadStart is written by updateVideoUrl and preloadEnd by recordPreloadTime, both from
   * System.currentTimeMillis.
   */
  public long preloadStart;
  public long preloadEnd;
}
