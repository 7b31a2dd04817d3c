/*
 * Sets up the splash ad SDK once per process and supplies it with the app's image loading, file
 * download, cached-ad fetch, tracking and event reporting. initSplashAd passes the SDK common app
 * params, extra params, a cache path and UI settings. The SDK then calls back into the static
 * helpers here. Events are mapped to statistic events on a pooled thread, and images are drawn as
 * GIF or bitmap. Ad clicks are routed to a schema, an in-app browser or an external app.
 */
package com.ss.android.application.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.topbuzzBase.service.DetailService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.Router;
import com.ss.android.ad.splash.SplashAdClickInfo;
import com.ss.android.ad.splash.SplashAdCommonParams;
import com.ss.android.ad.splash.SplashAdEventListener;
import com.ss.android.ad.splash.SplashAdFactory;
import com.ss.android.ad.splash.SplashAdHelper;
import com.ss.android.ad.splash.SplashAdInitConfig;
import com.ss.android.ad.splash.SplashAdManager;
import com.ss.android.ad.splash.SplashAdResponse;
import com.ss.android.ad.splash.SplashAdUiConfig;
import com.ss.android.ad.splash.SplashDownloadInfo;
import com.ss.android.ad.splash.SplashImageLoadCallback;
import com.ss.android.ad.splash.SplashNetwork;
import com.ss.android.ad.splash.SplashResourceLoader;
import com.ss.android.ad.splash.event.SplashAdEvent;
import com.ss.android.ad.splash.utils.StringUtils;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPoolHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 开机页初始化
 */
public class SplashAdManagerHolder {
  public static SplashAdManager getSplashAdManager(Context context) {
    return SplashAdFactory.getSplashAdManager(context);
  }

  public static SplashAdHelper getSplashAdHelper(Context context) {
    return SplashAdFactory.getSplashAdHelper(context);
  }

  /**
   * Volatile so the unlocked first check in initSplashAd sees a write another thread made under
   * the lock.
   */
  private static volatile boolean initialized = false;

  /**
   * Double-checked locking makes setupSplashAd run at most once. The flag is set only after setup
   * returns, so if setup throws, the next call tries again.
   */
  public static void initSplashAd(Context context) {
    if (!initialized) {
      synchronized (SplashAdManagerHolder.class) {
        if (!initialized) {
          setupSplashAd(context);
          initialized = true;
        }
      }
    }
  }

  private static void setupSplashAd(Context context) {
    HashMap<String, String> extraMap = new HashMap<>();

    extraMap.put("ad_extra",
        ServiceManager.getServiceOrNull(DetailService.class).getDetailLabel(context, null));

    // An empty legacy id leaves the key out of the map entirely.
    if (!TextUtils.isEmpty(AppConstants.legacyAppId)) {
      extraMap.put("legacy_app_id", AppConstants.legacyAppId);
    }

    // Factory init comes first; the manager and UI config below are taken from the factory
    // afterwards.
    SplashAdFactory.init(context,
        new SplashAdInitConfig.Builder()
            .setCommonParams(buildAdConfig())
            .setExtraParams(extraMap)
            .setEnabled(true)
            .build());
    // The manager gets event, image and network hooks plus cache settings. Expiry is 1000*60*60*24
    // = 86,400,000 ms per day, times 7L for 604,800,000 ms (seven days). The trailing L makes the
    // final product a long.
    SplashAdFactory.getSplashAdManager(context)
        .setEventListener(new SplashAdEventListener() {
          @Override
          public void onEvent(final String tag, final String label,
              final long value, final long extValue, final JSONObject extJson) {
            // SDK events are handed to the thread pool, so logging, state updates and statistics
            // run off the calling thread.
            ThreadPoolHelper.submit(new Runnable() {
              @Override
              public void run() {
                onSplashEvent(tag, label, value, extValue, extJson);
              }
            });
          }

          @Override
          public void onSplashAdEvent(SplashAdEvent event) {

          }
        }).setResourceLoader(new SplashResourceLoader() {

      @Override
      public void loadImage(ImageView imageView, String localPath, int renderType,
          SplashImageLoadCallback callback) {
        loadSplashImage(imageView, localPath, renderType, callback);
      }
    }).setNetWork(new SplashNetwork() {
      @Override
      public SplashAdResponse loadAdData(String url, String localPath) {
        // Only the URL is used; localPath is ignored, and the JSON is fetched from the API host.
        return loadCachedSplashAd(url);
      }

      @Override
      public SplashAdResponse fetchUrl(String url) {
        return null;
      }

      @Override
      public boolean downloadFile(String url, String localPath,
          SplashDownloadInfo dimension) {
        // The dimension info is not used; url and localPath alone decide what is downloaded and
        // where.
        return downloadSplashImage(context, url, localPath);
      }

      @Override
      public boolean downloadMedia(SplashDownloadInfo mediaData) {
        return false;
      }

      @Override
      public SplashAdResponse sendRequest(String url, int size, HashMap<String, String> headers,
          JSONObject requestBody) {
        return null;
      }

      @Override
      public boolean sendTrackUrl(String url) {
        return reportTrackUrl(url);
      }
    }).setSupportFirstRefresh(true)
        .setSplashAdCacheExpireTime(1000 * 60 * 60 * 24 * 7L)
        .setSplashAdLocalCachePath(getSplashCacheDir(context), true)
        .setSupportVideoEngine(true);

    SplashAdUiConfig splashAdViewConfig = SplashAdFactory.getSplashAdUiConfig(context)
        .setBottomBannerHeight(107)
        .setLogoDrawableId(R.drawable.splash_top_logo)
        .setSplashTheme(R.style.Theme_Splash)
        .setSplashVideoScaleType(1)
        .setSplashImageScaleType(1)
        .setWifiLoadedResourceId(false, 0);


    // The skip label string depends on the build flag; the other UI settings are shared.
    if (AppConstants.IS_TOPBUZZ) {
      splashAdViewConfig.setSkipResourceId(R.string.buzz_splash_ad_skip);
    } else {
      splashAdViewConfig.setSkipResourceId(R.string.splash_ad_skip);
    }
  }

  /**
   * Returns false only for an empty URL. A fetch that throws still returns true, so the result
   * means a request was attempted, not that it succeeded.
   */
  static boolean reportTrackUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    try {
      ServiceManager.getServiceOrNull(HttpClient.class).fetchByUrl(url);
    } catch (Exception e) {
      // tracking failures are ignored
    }

    return true;
  }

  static void onSplashEvent(String tag, String label, long value,
      long extValue, JSONObject extJson) {
    Log.d("SplashAdManagerHolder", "onEvent :  tag = " + tag + " label = " + label
        + " value = " + value + " ext_value = " + extValue + " extJson = " + ((extJson == null ? ""
        : extJson.toString())));

    AdEvent event = new AdEvent.AdEventBuilder()
        .setTag(tag)
        .setLabel(label)
        .setValue(value)
        .setExtValue(extValue)
        .setExtJson(extJson)
        .build();

    // Every event, whatever its label, reaches AppStateManager before label mapping.
    ServiceManager.getServiceOrNull(AppStateManager.class).applyAdModel(event);

    // Maps the SDK label to a statistic event. For example, label "click" with value 42 becomes an
    // ad_click event with aid "42" and ad_position "splash". Labels not listed send no statistic.
    SplashEvents.BaseSplashEvent splashEvent = null;
    if ("show".equals(label)) {
      splashEvent = new SplashEvents.AdShowEvent();
    } else if ("click".equals(label)) {
      splashEvent = new SplashEvents.AdClickEvent();
    } else if ("skip".equals(label)) {
      splashEvent = new SplashEvents.AdSkipEvent();
    } else if ("not_showing_reason".equals(label)) {
      splashEvent = new SplashEvents.SplashNotShowingReasonEvent();
    } else if ("should_show".equals(label)) {
      splashEvent = new SplashEvents.SplashShouldShowEvent();
    } else if ("download_image_succeed".equals(label)) {
      splashEvent = new SplashEvents.DownloadImageSucceedEvent();
    } else if ("download_image_failed".equals(label)) {
      splashEvent = new SplashEvents.DownloadImageFailedEvent();
    } else if ("play_over".equals(label)) {
      splashEvent = new SplashEvents.PlayOverEvent();
    } else if ("play_break".equals(label)) {
      splashEvent = new SplashEvents.PlayBreakEvent();
    }

    if (splashEvent != null) {
      Logger.debug("SplashAdManagerHolder", "send event");
      reportAdEvent(splashEvent, value, extJson);
    }
  }

  /**
   * The SDK event's value is used as the ad id, stored as its decimal string.
   */
  private static void reportAdEvent(SplashEvents.BaseSplashEvent event, long ad_id, JSONObject extra) {
    event.mAdId = String.valueOf(ad_id);
    event.mAdPosition = "splash";

    event.combineJsonObjectV3(extra);

    StatisticSender.sendEvent(BaseApplication.getInstance(), event);
  }

  private static void loadSplashImage(ImageView imageview, String localPath, int renderType,
      SplashImageLoadCallback callback) {
    Logger.debug("SplashAdManagerHolder", "localPath-->" + localPath);
    // An empty path returns without calling the callback, so neither error nor play end is
    // signalled.
    if (StringUtils.isEmpty(localPath)) {
      return;
    }

    // renderType 1 is drawn as a GIF that plays once. gifPlayEnd is posted after
    // drawable.getDuration() milliseconds, for example 3000 for a three-second animation.
    if (renderType == 1) {
      try {
        GifDrawable drawable = new GifDrawable(localPath);

        drawable.setLoopCount(1);

        imageview.setImageDrawable(drawable);

        // set gif play end listener if need
        imageview.postDelayed(callback::gifPlayEnd, drawable.getDuration());
      } catch (Exception e) {
        // A GIF that fails to open reports error both to the SDK callback and to the throwable
        // reporter.
        callback.error();
        ThrowableReporter.reportSafely(e);
      }

    } else {
      // A file that cannot be decoded yields null and reports error. A successful static image
      // calls no callback.
      Bitmap bptmap = BitmapFactory.decodeFile(localPath);
      if (bptmap == null) {
        callback.error();
      } else {
        imageview.setImageBitmap(BitmapFactory.decodeFile(localPath));
      }
    }
  }


  static boolean downloadSplashImage(Context context, String url, String localPath) {
    // The path is split for the download helper: "/a/splashCache/x.png" gives directory
    // "/a/splashCache" and name "x.png".
    File targetFile = new File(localPath);
    try {
      File file = ImageDownloadHelper.from(context).getOrDownloadFile(url,
          targetFile.getParent(),
          targetFile.getName());

      // True only if a file came back and exists on disk. A null or missing file returns false
      // without a failure event; that event is sent only when an exception is thrown.
      if (file != null && file.exists()) {
        return true;
      }
    } catch (Exception e) {
      ThrowableReporter.reportSafely(e);

      SplashEvents.ImageDownloadFailedEvent event = new SplashEvents.ImageDownloadFailedEvent();
      event.errorMessage = e.getMessage();
      event.url = url;
      event.path = localPath;
      // Records whether the ad tracker is configured for TTNet alongside the failure details.
      event.usingTTNet = BuzzAdProvider.INSTANCE.getAdTracker().getConfig().isUsingTTNet();

      StatisticSender.sendEvent(event);
    }

    return false;
  }

  /**
   * Returns null for an empty URL or on any failure, including a network error or a body that is
   * not valid JSON. Only failures after the empty check send a LoadAdFailedEvent.
   */
  static SplashAdResponse loadCachedSplashAd(String url) {
    if (StringUtils.isEmpty(url)) {
      return null;
    }

    try {
      String jsonString = ServiceManager.getServiceOrNull(HttpClient.class)
          .fetchByUrl(resolveCacheFile(url));
      JSONObject json = new JSONObject(jsonString);
      // Success is always set true; the SDK receives the parsed JSON as data.
      SplashAdResponse.Builder builder = new SplashAdResponse.Builder().setSuccess(true).setData(json);

      return new SplashAdResponse(builder);
    } catch (Exception e) {
      SplashEvents.LoadAdFailedEvent event = new SplashEvents.LoadAdFailedEvent();
      event.errorMessage = e.getMessage();
      StatisticSender.sendEvent(event);

      return null;
    }
  }

  /**
   * Builds <external storage>/Android/data/<package>/splashCache/ with a trailing slash. For
   * package com.example it ends in /Android/data/com.example/splashCache/.
   */
  private static String getSplashCacheDir(Context context) {
    return Environment.getExternalStorageDirectory().getPath()
        + "/Android/data/" + context.getPackageName() + "/splashCache/";
  }

  private static SplashAdCommonParams buildAdConfig() {
    SplashAdCommonParams.Builder splashAdConfig =
        new SplashAdCommonParams.Builder();

    // Language is set only when an app locale exists; otherwise setLanguage is not called.
    if (AppData.getInstance().getAppLocale() != null) {
      splashAdConfig.setLanguage(AppData.getInstance().getAppLocale().getLanguage());
    }
    // The same app version code is sent as the update, version and manifest code strings.
    splashAdConfig.setAid(AppConstants.APP_ID)
        .setAppName("topbuzz")
        .setAppId(ServiceManager.getServiceOrNull(AppStateManager.class).getAppId())
        .setSessionId(ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId())
        .setChannel("gp")
        .setUpdateVersionCode(String.valueOf(AppConstants.APP_VERSION_CODE))
        .setVersionCode(String.valueOf(AppConstants.APP_VERSION_CODE))
        .setVersionName(AppConstants.APP_VERSION_NAME)
        .setManifestVersionCode(String.valueOf(AppConstants.APP_VERSION_CODE));

    SplashAdCommonParams splashAdConfig1 =
        new SplashAdCommonParams(splashAdConfig);

    return splashAdConfig1;
  }

  /**
   * Plain concatenation of host and path, so cacheUrl must supply any separator between them.
   */
  private static String resolveCacheFile(String cacheUrl) {
    return HostConfig.httpsIHost + cacheUrl;
  }

  /**
   * Click type 1 opens a schema. Type 2 opens a schema when IS_TOPBUZZ is set and the in-app
   * browser otherwise. Any other type opens an external ACTION_VIEW. The result says whether
   * something was opened.
   */
  public static boolean handleAdClick(Activity activity, SplashAdClickInfo clickInfo) {
    String url = clickInfo.getUrl();
    int type = clickInfo.getClickType();
    String webTitle = clickInfo.getWebTitle();

    Logger.debug("SplashAdManagerHolder", "handleAdClick, url-->" + url);
    if (type == 1) {
      return SchemaRouter.getInstance().openSchema(activity, url, null);
    } else if (type == 2) {
      if (AppConstants.IS_TOPBUZZ) {
        return SchemaRouter.getInstance().openSchema(activity, url, null);
      } else {
        return openBrowser(activity, url, webTitle);
      }

    } else {
      return openExternalLink(activity, url);
    }
  }

  private static boolean openBrowser(Context context, String url, String title) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    try {
      Intent intent = null;
      if (AppConstants.IS_TOPBUZZ) {
        intent = Router.buildRoute(context, "//buzz/browser_activity").buildIntent();
      } else {
        intent = Router.buildRoute(context, "//browser_activity").buildIntent();
      }
      intent.setData(Uri.parse(url));

      if (!TextUtils.isEmpty(title)) {
        intent.putExtra("title", title);
      }

      // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, while an
      // Activity starts it in its own task.
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      context.startActivity(intent);

      return true;
    } catch (Throwable t) {
      // fall through and report failure
    }

    return false;
  }


  /**
   * An empty URL or a failed start, such as no app able to handle the URI, returns false.
   */
  private static boolean openExternalLink(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      context.startActivity(intent);

      return true;
    } catch (Throwable t) {
      Logger.debug("SplashAdManagerHolder", "start activity failed");
    }

    return false;
  }
}
