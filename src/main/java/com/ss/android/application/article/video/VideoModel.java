/*
 * Gson-mapped description of one video: ids, size, type string, CDN and quality URLs, and proxy,
 * degrade and extra settings. parseFromJson and setType derive the transient videoType int from
 * the type string through videoTypeOf, and the is* predicates and needsExtraHandling read only
 * that int. Gson skips transient fields by default, so playInfo, backupPlayInfo, released and
 * videoType are runtime state that parsing never fills.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.bitrate.VideoQualityProvider;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

public class VideoModel {
   // ~ Instance fields -----------------------------------------------------
   @SerializedName("id") public String id;

   @SerializedName("video_share_download_url") public String videoShareDownloadUrl;

   @SerializedName("title") public String title;

   @SerializedName("height") public int height;

   @SerializedName("width") public int width;

   @SerializedName("site") public String site;

   @SerializedName("type") public String type;

   @SerializedName("duration") public double duration;

   @SerializedName("cdn_url") public String cdnUrl;

   /**
    * The initializer runs through the no-arg constructor, so the list stays empty rather than null
    * when the JSON has no url_list.
    */
   @SerializedName("url_list") public List<VideoUrlInfo> urlList = new ArrayList<VideoUrlInfo>();

   @SerializedName("referer_vars") public VideoProxyConfig refer;

   @SerializedName("degrade") public VideoDegradeConfig degrade;

   public boolean prefetch;

   @SerializedName("description") public String description;
   
   @SerializedName("list_play") public boolean listPlay;

   @SerializedName("immersive") public int immersive = 0;

   /**
    * Defaults to 1 when the JSON omits auto_play; immersive defaults to 0 the same way.
    */
   @SerializedName("auto_play") public int autoPlay = 1;

   @SerializedName("landscape_enabled") public boolean landscapeEnable;

   // 编码类型
   @SerializedName("codec_type") public String codec;

   @SerializedName("extra") public VideoExtra extra = new VideoExtra();

   public transient PlaybackControl playInfo;

   public transient PlaybackControl backupPlayInfo;

   /** Set once the ad host holding this video released its player; the host is then no longer valid. */
   public transient boolean released;

   public static class VideoExtra {
      @SerializedName("rule") public String rule;

      @SerializedName("origin") public String origin;
   }

   /**
    * Returns the urlList field itself on each call, so it reflects the list held at that moment,
    * including one Gson set.
    */
   public VideoQualityProvider urlListProvider = new VideoQualityProvider() {
      @Override
      public List<? extends VideoQualityInfo> getQualityInfoList() {
         return urlList;
      }
   };

   // ~ Methods -------------------------------------------------------------

   public static VideoModel parseFromJson(String json) {
      VideoModel model = GsonProvider.getInstance().fromJson(json, VideoModel.class);
      // type is filled by Gson directly, so videoType has to be derived here; assigning type
      // without setType would leave videoType as it was.
      model.videoType = videoTypeOf(model.type);
      return model;
   }

   public void setType(String type) {
      this.type = type;
      videoType = videoTypeOf(type);
   }

   /**
    * Case-sensitive exact match. For example, "gif_encrypt" gives 8, while "GIF", an empty string
    * or null give UNKNOWN (0).
    */
   public static int videoTypeOf(String type) {
      if (!TextUtils.isEmpty(type)) {
         if (type.equals("youtube")) {
            return Type.YOUTUBE;
         } else if (type.equals("youtube_leech")) {
            return Type.YOUTUBE_LEECH;
         } else if (type.equals("facebook")) {
            return Type.FACEBOOK;
         } else if (type.equals("gif")) {
            return Type.GIF;
         } else if (type.equals("native")) {
            return Type.NATIVE;
         } else if (type.equals("youtube_ps")) {
            return Type.YOUTUBE_PS;
         } else if (type.equals("native_encrypt")) {
            return Type.NATIVE_ENCRYPT;
         } else if (type.equals("gif_encrypt")) {
            return Type.GIF_ENCRYPT;
         } else if (type.equals("leech")) {
            return Type.LEECH;
         } else if (type.equals("dailymotion")) {
            return Type.DAILYMOTION;
         }
      }
      return Type.UNKNOWN;
   }

   public static class Type {
      public static final int UNKNOWN = 0;

      public static final int YOUTUBE = 1;

      public static final int YOUTUBE_LEECH = 2;

      public static final int FACEBOOK = 3;

      public static final int GIF = 4;

      public static final int NATIVE = 5;

      public static final int YOUTUBE_PS = 6;

      public static final int NATIVE_ENCRYPT = 7;

      public static final int GIF_ENCRYPT = 8;

      public static final int LEECH = 9;

      public static final int DAILYMOTION = 10;
   }

   /**
    * Stays UNKNOWN until parseFromJson or setType runs.
    */
   public transient int videoType = Type.UNKNOWN;

   /** Whether the server gave the video's width and height. */
   public boolean hasValidSize() {
      return width > 0 && height > 0;
   }

   /** Taller than wide; false without a size. */
   public boolean isVertical() {
      return hasValidSize() && height > width;
   }

   /** As wide as tall; false without a size. */
   public boolean isSquare() {
      return hasValidSize() && height == width;
   }

   public boolean isNativeEncrypt() {
      return videoType == Type.NATIVE_ENCRYPT;
   }

   public boolean isDailymotion() {
      return videoType == Type.DAILYMOTION;
   }

   public boolean isYoutubePs() {
      return videoType == Type.YOUTUBE_PS;
   }

   public boolean isNative() {
      return videoType == Type.NATIVE;
   }

   /**
    * True for every type except UNKNOWN, YOUTUBE and YOUTUBE_PS; both GIF and GIF_ENCRYPT count
    * through isGifType.
    */
   public boolean needsExtraHandling() {
      return isYoutubeLeech()
         || isFacebook()
         || isGifType()
         || isNativeEncrypt()
         || isNative()
         || isLeech()
         || isDailymotion();
   }

   /** The feed trims the title of these videos (all but YouTube ones): needsExtraHandling. */
   public boolean shouldTrimTitle() {
      return needsExtraHandling();
   }

   public boolean isYoutubeLeech() {
      return videoType == Type.YOUTUBE_LEECH;
   }

   public boolean isFacebook() {
      return videoType == Type.FACEBOOK;
   }

   public boolean isLeech() {
      return videoType == Type.LEECH;
   }

   public boolean isGif() {
      return videoType == Type.GIF;
   }

   public boolean isGifEncrypt() {
      return videoType == Type.GIF_ENCRYPT;
   }

   public boolean isGifType() {
      return videoType == Type.GIF || videoType == Type.GIF_ENCRYPT;
   }

   public String getUniqueKey() {
      // For example, type "native", site "s" and id "42" give "native_s_42"; a null part shows as
      // "null".
      return type + "_" + site + "_" + id;
   }

   public boolean playable;
}
