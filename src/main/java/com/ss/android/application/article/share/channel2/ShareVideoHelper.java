/*
 * Helps share videos by building the request parameter map for a downloadable video and by
 * locating already-downloaded video files in the app's video cache. buildVideoParams starts from a
 * map fetched through a NetworkRequester service and adds logo, download type and quality entries
 * only when a logo is given. The file helpers resolve names against the same cache directory and
 * turn an existing file into a content Uri through AppFileProvider.
 */
package com.ss.android.application.article.share.channel2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.business.video.facade.service.player.VideoQualitySettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.video.NetworkRequester;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareVideoHelper {

  /**
   * Gson maps the JSON keys "status" and "video_share_download_url" onto these two fields.
   */
  public class ShareResponse {

    @SerializedName("status")
    public String mStatus;
    @SerializedName("video_share_download_url")
    public String mVideoUrl;
  }

  /**
   * Never returns null: any exception while fetching the base map is reported and swallowed, and a
   * null map is replaced by an empty HashMap. With an empty logo, the base map is returned with no
   * logo, download_type or quality keys.
   */
  public static Map<String, Object> buildVideoParams(String gid, String logo, int type) {
    Map<String, Object> paramsMap = null;
    try {
      NetworkRequester requester =
          ServiceManager.getService(NetworkRequester.class);
      paramsMap = requester.requestMap(gid, true);
    } catch (Exception e) {
      ThrowableReporter.reportIgnored(e);
    }
    if (paramsMap == null) {
      paramsMap = new HashMap<>();
    }
    if (!StringUtils.isEmpty(logo)) {
      paramsMap.put("logo", logo);
      paramsMap.put("download_type", type);
      fillQualityParam(type, paramsMap);
    }
    return paramsMap;
  }

  /**
   * Chooses the quality by type: 1 uses the high setting and 0 the low setting, each only when
   * non-empty. Otherwise the default is used only if quality is enabled, so type 1 with an empty
   * high setting falls through to that default. An exception here is reported, but the logo and
   * download_type entries already added stay in the map.
   */
  private static void fillQualityParam(int type, Map<String, Object> paramsMap) {
    try {
      VideoQualitySettings settings =
          ServiceManager
              .getService(VideoQualitySettings.class);
      if (type == 1 && !TextUtils.isEmpty(settings.getHighQuality())) {
        paramsMap.put("quality", settings.getHighQuality());
      } else if (type == 0 && !TextUtils.isEmpty(settings.getLowQuality())) {
        paramsMap.put("quality", settings.getLowQuality());
      } else if (settings.isQualityEnabled()) {
        paramsMap.put("quality", settings.getDefaultQuality());
      }
    } catch (Exception e) {
      ThrowableReporter.reportIgnored(e);
    }
  }

  /**
   * Always appends the suffix, even to names that already end in it, so "a.mp4" becomes
   * "a.mp4.mp4".
   */
  public static String toMp4FileName(String originName) {
    return originName + ".mp4";
  }

  /**
   * A null or empty name returns false before any file system access.
   */
  public static boolean isVideoDownloaded(String fileName, Activity activity) {
    if (StringUtils.isEmpty(fileName)) {
      return false;
    }
    File videoCache = CacheDirs.getCacheDirectory(activity, true);
    return new File(videoCache, fileName).exists();
  }

  /**
   * Resolves the same cache directory through the application instance rather than an Activity and
   * returns null when the file is absent; unlike isVideoDownloaded, it does not check for an empty
   * name.
   */
  public static Uri getDownloadedVideoUri(String fileName) {
    File videoCache =
        CacheDirs
            .getCacheDirectory(ArticleApplication.getInstance(), true);
    File videoFile = new File(videoCache, fileName);
    if (videoFile.exists()) {
      return AppFileProvider.Companion.getUriForFile(
          ArticleApplication.getInstance(),
          videoFile);
    }
    return null;
  }
}
