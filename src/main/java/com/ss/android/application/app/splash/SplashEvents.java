/*
 * Statistic event types for the splash ad. BaseSplashEvent carries the ad id, the ad position and
 * a fixed ad flag of 1, and each subclass only supplies its tag name. SplashAdManagerHolder picks
 * one from the SDK label and fills the fields. The two failure events extend StatisticEvent2
 * directly, so they carry only their own fields, with no ad id, position or flag.
 */
package com.ss.android.application.app.splash;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

/**
 * 开机页广告事件
 */
public class SplashEvents {

  public static abstract class BaseSplashEvent extends StatisticEvent2 {
    // 广告ID
    @SerializedName("aid")
    public String mAdId;

    // 广告位置
    @SerializedName("ad_position")
    public String mAdPosition;

    /**
     * Final and always 1, so every subclass reports the same flag.
     */
    @SerializedName("_ad_flag")
    public final int mAdFlag = 1;
  }

  /**
   * Sent for SDK label "show". The other subclasses map labels the same way, mostly by name, for
   * example "skip" to ad_skip and "should_show" to splash_should_show.
   */
  public static class AdShowEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "ad_show";
    }
  }

  public static class AdClickEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "ad_click";
    }
  }

  public static class AdSkipEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "ad_skip";
    }
  }

  public static class SplashNotShowingReasonEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "splash_not_showing_reason";
    }
  }

  public static class SplashShouldShowEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "splash_should_show";
    }
  }

  public static class DownloadImageSucceedEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "download_image_succeed";
    }
  }

  public static class DownloadImageFailedEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "download_image_failed";
    }
  }

  public static class PlayOverEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "play_over";
    }
  }

  public static class PlayBreakEvent extends BaseSplashEvent {

    @Override
    public String getTagName() {
      return "play_break";
    }
  }

  /**
   * Fields are package-private and are set directly by SplashAdManagerHolder in the same package
   * when an image download throws.
   */
  public static class ImageDownloadFailedEvent extends StatisticEvent2 {
    @SerializedName("using_ttnet")
    boolean usingTTNet;

    @SerializedName("error_message")
    String errorMessage;

    @SerializedName("url")
    String url;

    @SerializedName("path")
    String path;

    @Override
    public String getTagName() {
      return "rd_splash_image_download_failed";
    }
  }

  /**
   * Sent when fetching or parsing the cached ad JSON fails; only the exception message is
   * recorded.
   */
  public static class LoadAdFailedEvent extends StatisticEvent2 {
    @SerializedName("error_message")
    String errorMessage;

    @Override
    public String getTagName() {
      return "rd_splash_load_ad_failed";
    }
  }
}
