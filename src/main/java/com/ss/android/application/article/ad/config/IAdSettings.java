/*
 * Callers read and write each ad switch through the returned pref object instead of plain values,
 * so each value's type is fixed by its pref kind: boolean, int, long, string or a Gson-held
 * object.
 */
package com.ss.android.application.article.ad.config;

import com.ss.android.framework.prefs.PrefStore;

import java.util.List;

/**
 * The ad switches that AdSettings persists, each exposed as its pref object; applySettings takes
 * the server's settings object.
 */
public interface IAdSettings {
   PrefStore.BooleanPref getDownloadFileUsingTtnet();

   PrefStore.BooleanPref getFeedVideoAdShowControlBar();

   PrefStore.BooleanPref getUsePersonalizedAds();

   PrefStore.BooleanPref getUseGlobalPersonalizedAds();

   PrefStore.IntPref getEnterBackgroundTimes();

   PrefStore.IntPref getDetailToFeedTimes();

   PrefStore.IntPref getPreEnterBackgroundTime();

   PrefStore.IntPref getPreDetailToFeedTime();

   PrefStore.LongPref getPreRecodeDate();

   PrefStore.BooleanPref getHasSendGaidSwitch();

   /**
    * Stored through Gson as one AdTrackingConfig object.
    */
   PrefStore.GsonPref<AdTrackingConfig> getDspAdConfig();

   PrefStore.BooleanPref getAdLandingPage();

   PrefStore.BooleanPref getPreloadFeedFirstAdAhead();

   PrefStore.BooleanPref getPreloadBuzzAdOnFeedShow();

   PrefStore.BooleanPref getEnableGoogleAdUsingMediaView();

   PrefStore.BooleanPref getEnablePreloadVideoAd();

   PrefStore.IntPref getAdPostpatchMinVideoLength();

   PrefStore.IntPref getAdPostpatchLoadAdOpportunity();

   PrefStore.StringPref getJsActlogUrl();

   /**
    * A whole list of AdApiConfig is kept as one Gson value.
    */
   PrefStore.GsonPref<List<AdApiConfig>> getAdApiConfig();

   PrefStore.GsonPref<AdData> getAdData();

   PrefStore.BooleanPref getForceAutoPlayVideoAd();

   PrefStore.IntPref getAdBrowserStyle();

   /**
    * Takes an untyped object; the interface does not fix its type, so each implementation decides
    * what it accepts.
    */
   void applySettings(Object settings);
}
