/*
 * Keeps ad switches, numbers and JSON models in a preference store named ad_model, each behind a
 * typed preference with its own key and default. Server settings arrive through applySettings,
 * which casts them to AppSettings and passes them to loadConfig. loadConfig copies the mapped
 * values inside one bulk edit and reports any exception instead of throwing it. The
 * personalized-ads flags, the GAID flag and the background and detail-to-feed counters are never
 * written in this class; they are only created here and handed out through getters. Callers work
 * with the returned preference objects rather than with plain values.
 */
package com.ss.android.application.article.ad.config;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.prefs.PrefStore;
import com.ss.android.framework.statistic.ThrowableReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdSettings extends PrefStore implements IAdSettings {
   private PrefStore.BooleanPref enableColdSplashAd;
   private PrefStore.BooleanPref enableHotSplashAd;
   private PrefStore.BooleanPref preloadFeedFirstAdAhead;
   private PrefStore.BooleanPref preloadBuzzAdOnFeedShow;
   private PrefStore.BooleanPref enableFacebookAdUsingMediaView;
   private PrefStore.BooleanPref enableGoogleAdUsingMediaView;
   private PrefStore.BooleanPref enableFbPostVideoAdPrediction;
   private PrefStore.BooleanPref enablePreloadVideoAd;
   private PrefStore.IntPref adPostpatchMinVideoLength;
   private PrefStore.IntPref adPostpatchLoadAdOpportunity;
   private PrefStore.StringPref jsActlogUrl;
   /**
    * Stores a list of AdApiConfig as JSON; the TypeToken from the Lazy carries the generic
    * List<AdApiConfig> type, which a plain Class object cannot express for Gson.
    */
   private PrefStore.GsonPref<List<AdApiConfig>> adApiConfig;
   private PrefStore.BooleanPref downloadFileUsingTtnet;
   private PrefStore.BooleanPref feedVideoAdShowControlBar;
   private PrefStore.IntPref fbAdEnableIntensiveStyle;
   private PrefStore.BooleanPref usePersonalizedAds;
   private PrefStore.BooleanPref useGlobalPersonalizedAds;
   /**
    * These five counters and markers are not set by loadConfig, so they keep their defaults until
    * code outside this class writes them through the getters.
    */
   private PrefStore.IntPref enterBackgroundTimes;
   private PrefStore.IntPref detailToFeedTimes;
   private PrefStore.IntPref preEnterBackgroundTime;
   private PrefStore.IntPref preDetailToFeedTime;
   private PrefStore.LongPref preRecodeDate;
   /**
    * Public, like forceAutoPlayVideoAd and adBrowserStyle, and has no getter here, so callers
    * reach it directly.
    */
   public PrefStore.BooleanPref enableAdApplink;
   private PrefStore.BooleanPref adFilterModelFromLocal;
   private PrefStore.BooleanPref adMainFeedEnableNewCard;
   private PrefStore.GsonPref<List<String>> adCategoryWhiteList;
   /**
    * Holds the whole AdData; loadConfig also copies its intensive-style flag and API configs into
    * their own prefs, so those values are stored twice.
    */
   private PrefStore.GsonPref<AdData> adData;
   private PrefStore.BooleanPref hasSendGaidSwitch;
   private PrefStore.GsonPref<AdTrackingConfig> dspAdConfig;
   private PrefStore.BooleanPref adLandingPage;
   public PrefStore.BooleanPref forceAutoPlayVideoAd;
   public PrefStore.IntPref adBrowserStyle;

   public AdSettings() {
      this.enableColdSplashAd = new PrefStore.BooleanPref("enable_cold_splash_ad", Boolean.FALSE);
      this.enableHotSplashAd = new PrefStore.BooleanPref("enable_hot_splash_ad", Boolean.FALSE);
      this.preloadFeedFirstAdAhead = new PrefStore.BooleanPref("preload_feed_first_ad_ahead", Boolean.FALSE);
      this.preloadBuzzAdOnFeedShow = new PrefStore.BooleanPref("preload_buzz_ad_on_feed_show", Boolean.FALSE);
      this.enableFacebookAdUsingMediaView = new PrefStore.BooleanPref("enable_facebook_ad_using_media_view", Boolean.TRUE);
      this.enableGoogleAdUsingMediaView = new PrefStore.BooleanPref("enable_google_ad_using_media_view", Boolean.FALSE);
      this.enableFbPostVideoAdPrediction = new PrefStore.BooleanPref("enable_fb_post_video_ad_prediction", Boolean.FALSE);
      this.enablePreloadVideoAd = new PrefStore.BooleanPref("enable_preload_video_ad", Boolean.TRUE);
      this.adPostpatchMinVideoLength = new PrefStore.IntPref("ad_postpatch_min_video_length", 10);
      this.adPostpatchLoadAdOpportunity = new PrefStore.IntPref("ad_postpatch_load_ad_opportunity", 80);
      // A null default means no URL is available until settings supply one.
      this.jsActlogUrl = new PrefStore.StringPref("js_actlog_url", null);
      this.adApiConfig = new PrefStore.GsonPref<>("ad_api_config", new ArrayList<>(), new PrefStore.Lazy() {
         @Override
         protected TypeToken<List<AdApiConfig>> create() {
            return new TypeToken<List<AdApiConfig>>() {
            };
         }
      });
      this.downloadFileUsingTtnet = new PrefStore.BooleanPref("download_file_using_ttnet", Boolean.FALSE);
      this.feedVideoAdShowControlBar = new PrefStore.BooleanPref("feed_video_ad_show_control_bar", Boolean.TRUE);
      this.fbAdEnableIntensiveStyle = new PrefStore.IntPref("fb_ad_enable_intensive_style", 0);
      this.usePersonalizedAds = new PrefStore.BooleanPref("use_personalized_ads", Boolean.TRUE);
      this.useGlobalPersonalizedAds = new PrefStore.BooleanPref("use_global_personalized_ads", Boolean.TRUE);
      this.enterBackgroundTimes = new PrefStore.IntPref("enter_background_times", 0);
      this.detailToFeedTimes = new PrefStore.IntPref("detail_to_feed_times", 0);
      // These start at -1 rather than 0, unlike the two counters above, so an unset previous time
      // can be told apart from a zero count.
      this.preEnterBackgroundTime = new PrefStore.IntPref("pre_enter_background_time", -1);
      this.preDetailToFeedTime = new PrefStore.IntPref("pre_detail_to_feed_time", -1);
      this.preRecodeDate = new PrefStore.LongPref("pre_recode_date", 0L);
      this.enableAdApplink = new PrefStore.BooleanPref("enable_ad_applink", true);
      this.adFilterModelFromLocal = new PrefStore.BooleanPref("ad_filter_model_from_local", Boolean.FALSE);
      this.adMainFeedEnableNewCard = new PrefStore.BooleanPref("ad_main_feed_enable_new_card", Boolean.FALSE);
      // Arrays.asList returns a fixed-size list, so adding to or removing from this default in
      // place throws UnsupportedOperationException.
      this.adCategoryWhiteList = new PrefStore.GsonPref<>("ad_category_white_list", Arrays.asList("391"), new PrefStore.Lazy() {
         @Override
         protected TypeToken<List<String>> create() {
            return new TypeToken<List<String>>() {
            };
         }
      });
      // A fresh AdData has its two lists and its Integer flag all null until settings supply a
      // full object.
      this.adData = new PrefStore.GsonPref<>("ad_data", new AdData(), new PrefStore.Lazy() {
         @Override
         protected TypeToken<AdData> create() {
            return new TypeToken<AdData>() {
            };
         }
      });
      this.hasSendGaidSwitch = new PrefStore.BooleanPref("has_send_gaid_switch", Boolean.FALSE);
      this.dspAdConfig = new PrefStore.GsonPref<>("dsp_ad_config", new AdTrackingConfig(), new PrefStore.Lazy() {
         @Override
         protected TypeToken<AdTrackingConfig> create() {
            return new TypeToken<AdTrackingConfig>() {
            };
         }
      });
      this.adLandingPage = new PrefStore.BooleanPref("ad_landing_page", Boolean.FALSE);
      this.forceAutoPlayVideoAd = new PrefStore.BooleanPref("force_auto_play_video_ad", false);
      this.adBrowserStyle = new PrefStore.IntPref("ad_browser_style", 0);
   }

   /**
    * Any exception thrown during the bulk edit is passed to ThrowableReporter and swallowed, so
    * callers of loadConfig or applySettings never see it.
    */
   public void loadConfig(final AppSettings settings) {
      try {
         // The lambda runs applyConfig with the editor that bulk supplies, so every setValueInBulk
         // call below shares that one edit.
         this.bulk(editor -> AdSettings.this.applyConfig(settings, editor));
      } catch (Exception e) {
         ThrowableReporter.reportThrowable(e);
      }

   }

   /**
    * Maps AppSettings fields to prefs one by one, and the names do not always match:
    * enableFbMediaView feeds enableFacebookAdUsingMediaView, enableAdMobMediaView feeds
    * enableGoogleAdUsingMediaView and mNewAdBrowser feeds adLandingPage. Prefs that are not listed
    * here keep whatever is already stored.
    */
   private void applyConfig(AppSettings settings, PrefStore.BulkEditor editor) {
      this.enableColdSplashAd.setValueInBulk(settings.enableColdSplashAd, editor);
      this.enableHotSplashAd.setValueInBulk(settings.enableHotSplashAd, editor);
      this.preloadFeedFirstAdAhead.setValueInBulk(settings.preloadFeedFirstAdAhead, editor);
      this.preloadBuzzAdOnFeedShow.setValueInBulk(settings.preloadBuzzAdOnFeedShow, editor);
      this.enableFacebookAdUsingMediaView.setValueInBulk(settings.enableFbMediaView, editor);
      this.enableGoogleAdUsingMediaView.setValueInBulk(settings.enableAdMobMediaView, editor);
      this.enableFbPostVideoAdPrediction.setValueInBulk(settings.enableFbPostVideoAdPrediction, editor);
      this.enablePreloadVideoAd.setValueInBulk(settings.enablePreloadVideoAd, editor);
      this.adPostpatchMinVideoLength.setValueInBulk(settings.adPostPatchMinVideoLength, editor);
      this.adPostpatchLoadAdOpportunity.setValueInBulk(settings.adPostPatchLoadAdOpportunity, editor);
      this.jsActlogUrl.setValueInBulk(settings.adJsActLogUrl, editor);
      this.feedVideoAdShowControlBar.setValueInBulk(settings.feedVideoAppAdShowControlBar, editor);
      this.adCategoryWhiteList.setValueInBulk(settings.mAdFeedWhiteList, editor);
      // When the settings carry no ad data, these three prefs are skipped and keep their earlier
      // values rather than being cleared.
      if (settings.mAdData != null) {
         this.fbAdEnableIntensiveStyle.setValueInBulk(settings.mAdData.fbAdEnableIntensiveStyle, editor);
         this.adApiConfig.setValueInBulk(settings.mAdData.mAdApiConfigs, editor);
         this.adData.setValueInBulk(settings.mAdData, editor);
      }

      this.enableAdApplink.setValueInBulk(settings.enableAdAppLink, editor);
      this.dspAdConfig.setValueInBulk(settings.mDspAdConfig, editor);
      this.downloadFileUsingTtnet.setValueInBulk(settings.downloadFileUsingTTNet, editor);
      this.adLandingPage.setValueInBulk(settings.mNewAdBrowser, editor);
      this.adFilterModelFromLocal.setValueInBulk(settings.mAdFilterModelFromLocal, editor);
      this.adMainFeedEnableNewCard.setValueInBulk(settings.mAdUserMainFeedNewCard, editor);
      this.forceAutoPlayVideoAd.setValueInBulk(settings.forceAutoPlayVideoAd, editor);
      this.adBrowserStyle.setValueInBulk(settings.adBrowserStyle, editor);
   }

   /**
    * Each getter hands out the preference object itself, so a caller can read or update the stored
    * value without going through loadConfig.
    */
   @Override
   public PrefStore.BooleanPref getDownloadFileUsingTtnet() {
      return this.downloadFileUsingTtnet;
   }

   @Override
   public PrefStore.BooleanPref getFeedVideoAdShowControlBar() {
      return this.feedVideoAdShowControlBar;
   }

   @Override
   public PrefStore.BooleanPref getUsePersonalizedAds() {
      return this.usePersonalizedAds;
   }

   @Override
   public PrefStore.BooleanPref getUseGlobalPersonalizedAds() {
      return this.useGlobalPersonalizedAds;
   }

   @Override
   public PrefStore.IntPref getEnterBackgroundTimes() {
      return this.enterBackgroundTimes;
   }

   @Override
   public PrefStore.IntPref getDetailToFeedTimes() {
      return this.detailToFeedTimes;
   }

   @Override
   public PrefStore.IntPref getPreEnterBackgroundTime() {
      return this.preEnterBackgroundTime;
   }

   @Override
   public PrefStore.IntPref getPreDetailToFeedTime() {
      return this.preDetailToFeedTime;
   }

   @Override
   public PrefStore.LongPref getPreRecodeDate() {
      return this.preRecodeDate;
   }

   @Override
   public PrefStore.BooleanPref getHasSendGaidSwitch() {
      return this.hasSendGaidSwitch;
   }

   @Override
   public PrefStore.GsonPref<AdTrackingConfig> getDspAdConfig() {
      return this.dspAdConfig;
   }

   @Override
   public PrefStore.BooleanPref getAdLandingPage() {
      return this.adLandingPage;
   }

   @Override
   public PrefStore.BooleanPref getPreloadFeedFirstAdAhead() {
      return this.preloadFeedFirstAdAhead;
   }

   @Override
   public PrefStore.BooleanPref getPreloadBuzzAdOnFeedShow() {
      return this.preloadBuzzAdOnFeedShow;
   }

   @Override
   public PrefStore.BooleanPref getEnableGoogleAdUsingMediaView() {
      return this.enableGoogleAdUsingMediaView;
   }

   @Override
   public PrefStore.BooleanPref getEnablePreloadVideoAd() {
      return this.enablePreloadVideoAd;
   }

   @Override
   public PrefStore.IntPref getAdPostpatchMinVideoLength() {
      return this.adPostpatchMinVideoLength;
   }

   @Override
   public PrefStore.IntPref getAdPostpatchLoadAdOpportunity() {
      return this.adPostpatchLoadAdOpportunity;
   }

   @Override
   public PrefStore.StringPref getJsActlogUrl() {
      return this.jsActlogUrl;
   }

   @Override
   public PrefStore.GsonPref<List<AdApiConfig>> getAdApiConfig() {
      return this.adApiConfig;
   }

   @Override
   public PrefStore.GsonPref<AdData> getAdData() {
      return this.adData;
   }

   @Override
   public PrefStore.BooleanPref getForceAutoPlayVideoAd() {
      return this.forceAutoPlayVideoAd;
   }

   @Override
   public PrefStore.IntPref getAdBrowserStyle() {
      return this.adBrowserStyle;
   }

   /**
    * The cast runs before loadConfig's try block, so an argument that is not an AppSettings throws
    * ClassCastException straight to the caller instead of being reported.
    */
   @Override
   public void applySettings(Object settings) {
      this.loadConfig((AppSettings) settings);
   }

   /**
    * Version 0 with an empty onMigrate means any migration step leaves stored values as they are.
    */
   @Override
   protected int getMigrationVersion() {
      return 0;
   }

   @Override
   protected void onMigrate(int version) {
   }

   /**
    * All prefs in this class live under this store name, so changing it would leave values saved
    * under the old name unread.
    */
   @Override
   protected String getPrefName() {
      return "ad_model";
   }
}
