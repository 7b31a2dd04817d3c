/*
 * Requires both the app video preload setting and the ad tracker's preload flag. preload then
 * pauses the shared download manager and, on wifi or on 4G with 4G preload enabled, runs preloadAd
 * on a pooled thread. preloadAd picks a bitrate value, resolves the ad's URL through
 * VideoAdUrlProvider, and passes that value, the ad id and the URL to Preloader.
 */
package com.ss.android.application.article.video.download;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.video.VideoAdUrlProvider;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.toutiao.proxyserver.Preloader;

/**
 * Preloads video ads.
 */
public class VideoPreloader {
  static final String TAG = "";

  public static void preload(final Context context, final AdSource ad) {
    if (!AppData.getInstance().isVideoPreloadEnabled()) {
      return;
    }

    if (!BuzzAdProvider.INSTANCE.getAdTracker().getAdsPreloadEnabled().getValue()) {
      return;
    }

    // A failed pause is reported and ignored, so the preload still goes ahead.
    try {
      ServiceManager.getService(VideoCommonService.class).getDownloadManager().pause();
    } catch (Exception e) {
      ThrowableReporter.reportIgnored(e);
    }

    // Any network type other than wifi or 4G skips the preload.
    if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI
        || (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.MOBILE_4G
        && AppData.getInstance().is4gPreloadEnabled())) {
      new ThreadPoolHelper(new Runnable() {
        @Override
        public void run() {
          preloadAd(context, ad);
        }
      }, "video-preload", false).start();
    }
  }

  static void preloadAd(final Context context, final AdSource ad) {
    // A null ad or an ad with an empty model id is skipped.
    if (ad == null || TextUtils.isEmpty(ad.getAdModel().mId)) {
      return;
    }
    int playerType;
    // Same rule as VideoPreloadManager: the 4G bitrate only on enabled 4G, the wifi bitrate
    // otherwise.
    if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.MOBILE_4G
        && AppData.getInstance().is4gPreloadEnabled()) {
      playerType = AppData.getInstance().get4gPreloadBitrate();
    } else {
      playerType = AppData.getInstance().getWifiPreloadBitrate();
    }

    // The ad's video model carries only its id, so the source URL is always resolved first.
    ServiceManager.getServiceOrNull(VideoAdUrlProvider.class).resolveUrl(ad.getAdModel())
        .subscribe(new rx.Subscriber<String>() {
          @Override public void onCompleted() {
          }


          @Override public void onError(Throwable throwable) {
            // Resolution errors are only logged; no retry is made.
            Logger.e(TAG, "Preload Video Error: " + (throwable == null ? "null" : throwable.getMessage()));
          }

          @Override
          public void onNext(String realUrl) {
            // Empty resolved URLs are skipped without a log entry.
            if (ActivityUtils.isNotEmpty(realUrl)) {
              Logger.d(TAG, "try preload video ad: " + ad.getAdKey());
              Preloader.d().a(playerType, ad.getAdModel().mId, realUrl);
            }
          }
        });
  }
}
