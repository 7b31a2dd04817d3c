/*
 * Singleton holding a concurrent map of VideoDownloadInfo records and sending preload requests
 * through PreloadHelper. updateVideoUrl, recordPreloadTime and attachSource create records on
 * demand, and preloadFromCache and preloadWithPlayer read them back to skip quality selection or
 * URL resolution. preloadFromCache returns false when it cannot pick a usable quality, and its
 * callers then use preloadWithPlayer. preloadWithPlayer uses a stored URL when one exists;
 * otherwise it resolves one with VideoUrlResolver and stores it for later calls. The basicKey or
 * isIndependant flag selects wifi-only background requests at priority Integer.MAX_VALUE.
 */
package com.ss.android.application.article.video.download;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoTrackingListener;
import com.ss.android.application.article.video.bitrate.BitRateManager;
import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;
import com.ss.android.application.article.video.resolver.VideoUrlResolver;
import com.ss.android.application.article.video.settings.VideoSettings;
import com.ss.android.buzz.preload.PreloadHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.callback.LogCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps per-video preload records and issues preload requests.
 */
public class VideoPreloadManager implements VideoTrackingListener {

  private static volatile VideoPreloadManager instance = null;

  /**
   * Preload records keyed by video.
   */
  Map<String, VideoDownloadInfo> preloadRecords = new ConcurrentHashMap<String, VideoDownloadInfo>();

  public VideoDownloadInfo getRecord(String key) {
    return preloadRecords.get(key);
  }

  public void removeRecord(String key) {
    preloadRecords.remove(key);
  }

  /** VideoTrackingListener's name for updateVideoUrl. */
  @Override
  public void onEvent(String vid, String url) {
    updateVideoUrl(vid, url);
  }

  /** VideoTrackingListener's name for recordPreloadTime. */
  @Override
  public void onEvent(String key) {
    recordPreloadTime(key);
  }

  /**
   * Creates the record if missing, then stamps preloadStart with the current time and stores the
   * URL.
   */
  public void updateVideoUrl(String vid, String url) {
    VideoDownloadInfo record = preloadRecords.get(vid);
    if (record == null) {
      record = new VideoDownloadInfo();
      preloadRecords.put(vid, record);
    }
    record.preloadStart = System.currentTimeMillis();
    record.url = url;
  }

  public void recordPreloadTime(final String key) {
    // The map update runs inside this Runnable rather than directly in the caller.
    com.toutiao.proxyserver.b.c.b(new Runnable() {
      @Override
      public void run() {
        VideoDownloadInfo record = preloadRecords.get(key);
        if (record == null) {
          record = new VideoDownloadInfo();
          preloadRecords.put(key, record);
        }
        record.preloadEnd = System.currentTimeMillis();
      }
    });
  }

  /**
   * Returns the record so that the caller can keep filling it.
   */
  public VideoDownloadInfo attachSource(String key, VideoQualityInfo info) {
    VideoDownloadInfo record = preloadRecords.get(key);
    if (record == null) {
      record = new VideoDownloadInfo();
      preloadRecords.put(key, record);
    }
    record.source = info;
    return record;
  }

  /**
   * @param context context for the network type check
   * @param article the video to be preloaded
   */
  public boolean preloadFromCache(final Context context, Article article,
      boolean basicKey, LogCallback logCallback) {
    // Returns false for a null article or a null or empty urlList; article.mVideo itself must be
    // non-null.
    if (article == null || article.mVideo.urlList == null || article.mVideo.urlList.isEmpty()) {
      return false;
    }

    // The record key is getVideoUrl(), the same key preloadWithPlayer reads.
    String key = article.getVideoUrl();

    VideoDownloadInfo record = preloadRecords.get(key);
    VideoQualityInfo quality = null;
    if (record != null) {
      quality = record.source;
    }

    //No cached quality: select one, or give up so the caller preloads by player.
    if (quality == null) {
      // Only a VideoUrlInfo result is stored and used, so later calls skip selection; any other
      // result, null included, returns false.
      quality = BitRateManager.getInstance().selectQuality(article.mVideo.urlListProvider);
      if (quality instanceof VideoUrlInfo) {
        attachSource(key, quality);
      } else {
        return false;
      }
    }

    // An empty quality URL returns false, though a newly selected quality is already stored by
    // then.
    if (!ActivityUtils.isNotEmpty(quality.getUrl())) {
      return false;
    }

    // The size comes from the quality's preloadSize map, using wifiPreloadKey on wifi and
    // mobilePreloadKey otherwise; a missing entry becomes 256 * 1024 = 262,144.
    Long size = ((VideoUrlInfo)quality).preloadSize.get(NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI ? AppData.getInstance().wifiPreloadKey : AppData.getInstance().mobilePreloadKey);
    if (size == null) {
      size = 256 * 1024L;
    }
    // The callback gets the source key before the data-loader override below, so the logged key
    // can differ from the one sent.
    String videoLogicKey = article.getVideoSource(basicKey);
    if (logCallback != null) {
      logCallback.onMessage(videoLogicKey);
    }
    // For example, video URL "u" with quality key "k" gives the key "u_k".
    if (!basicKey && VideoSettings.INSTANCE.isVideoModelDataLoaderEnabled()) {
      videoLogicKey = article.getVideoUrl() + "_" + quality.getKey();
    }
    // With basicKey false, priority is the looked-up size, for example 262,144 when none was
    // found.
    PreloadHelper.preload(DownloadUrlCache.INSTANCE.newRequest()
                          .setWifiOnly(basicKey)
                          .setBackground(basicKey)
                          .setPriority(basicKey ? Integer.MAX_VALUE : size.intValue())
                          .setKey(videoLogicKey)
                          .setVideoId(article.mVideo.id)
                          .setUrls(new String[]{quality.getUrl()}));
    return true;
  }

  public void preloadWithPlayer(final Context context, final Article article, boolean isIndependant) {
    if (article == null) {
      return;
    }
    int playerType;
    // The 4G bitrate applies only on 4G with 4G preload enabled; every other case uses the wifi
    // bitrate as priority.
    if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.MOBILE_4G && AppData.getInstance().is4gPreloadEnabled()) {
      playerType = AppData.getInstance().get4gPreloadBitrate();
    } else {
      playerType = AppData.getInstance().getWifiPreloadBitrate();
    }

    final VideoDownloadInfo record = VideoPreloadManager.getInstance().getRecord(article.getVideoUrl());
    final String url = record != null ? record.url : null;
    // A stored URL is preloaded at once and the method returns without resolving.
    if (ActivityUtils.isNotEmpty(url)) {
      String videoLogicKey = article.getVideoSource(isIndependant);
      // The quality suffix is added only when not independent, a source is recorded and the model
      // data loader is on.
      if (!isIndependant && record != null && record.source != null && VideoSettings.INSTANCE.isVideoModelDataLoaderEnabled()) {
        videoLogicKey = videoLogicKey + "_" + record.source.getKey();
      }
      PreloadHelper.preload(DownloadUrlCache.INSTANCE.newRequest()
                            .setWifiOnly(isIndependant)
                            .setBackground(isIndependant)
                            .setPriority(isIndependant ? Integer.MAX_VALUE : playerType)
                            .setKey(videoLogicKey)
                            .setVideoId(article.mVideo.id)
                            .setUrls(new String[]{url}));
      return;
    }

    // Resolution is asynchronous, so the method returns before this preload is sent.
    VideoUrlResolver.newResolver().resolveForPreload(article).subscribe(new rx.Subscriber<String>() {
      @Override public void onCompleted() {
      }


      @Override public void onError(Throwable throwable) {
        // Errors are shown as a toast only when the feature flag allows; otherwise they are
        // dropped.
        if (ServiceManager.getServiceOrNull(FeatureFlags.class).isErrorToastEnabled()) {
          ToastUtils.show("Preload Leech Error: " + article.mVideo.type, Toast.LENGTH_LONG);
        }
      }

      @Override
      public void onNext(String realUrl) {
        if (ActivityUtils.isNotEmpty(realUrl)) {
          // Storing the URL under getVideoUrl() lets the next call take the stored-URL path; the
          // key used here never gets a quality suffix.
          VideoPreloadManager.getInstance().updateVideoUrl(article.getVideoUrl(), realUrl);
          PreloadHelper.preload(DownloadUrlCache.INSTANCE.newRequest()
                                .setWifiOnly(isIndependant)
                                .setBackground(isIndependant)
                                .setPriority(isIndependant ? Integer.MAX_VALUE : playerType)
                                .setKey(article.getVideoSource(isIndependant))
                                .setVideoId(article.mVideo.id)
                                .setUrls(new String[]{realUrl}));
        } else {
          if (ServiceManager.getServiceOrNull(FeatureFlags.class).isErrorToastEnabled()) {
            ToastUtils.show("Preload Leech Error: " + article.mVideo.type, Toast.LENGTH_LONG);
          }
        }
      }
    });
  }

  private VideoPreloadManager() {}

  /**
   * Double-checked locking over the volatile instance field, as in VideoCacheManager.
   */
  public static VideoPreloadManager getInstance() {
    if (null == instance) {
      synchronized (VideoPreloadManager.class) {
        if (null == instance) {
          instance = new VideoPreloadManager();
        }
      }
    }
    return instance;
  }
}
