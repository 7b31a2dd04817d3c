/*
 * Gson model for server ad data: API configs, interstitial configs keyed by scene, and an
 * intensive-style flag. getInterstitialAdConfig scans the interstitial list in order to find a
 * scene.
 */
package com.ss.android.application.article.ad.config;

import com.google.gson.annotations.SerializedName;
import com.ss.android.utils.app.CollectionUtils;

import java.util.List;

public class AdData {
   @SerializedName("ad_api_config")
   public List<AdApiConfig> mAdApiConfigs;
   @SerializedName("interstitial_ad_config")
   public List<AdData.InterstitialAdConfig> mInterstitialAdConfigs;
   @SerializedName("fb_ad_enable_intensive_style")
   public Integer fbAdEnableIntensiveStyle;

   /**
    * Returns the first config whose scene id matches, or null when CollectionUtils reports the
    * list empty or nothing matches; with duplicate scene ids the earlier entry wins.
    */
   public AdData.InterstitialAdConfig getInterstitialAdConfig(int sceneId) {
      if (!CollectionUtils.isEmpty(this.mInterstitialAdConfigs)) {
         for (AdData.InterstitialAdConfig config : this.mInterstitialAdConfigs) {
            if (config.mSceneId == sceneId) {
               return config;
            }
         }
      }

      return null;
   }

   public static class InterstitialAdConfig {
      @SerializedName("display_start")
      public int mDisplayStart;
      @SerializedName("display_interval")
      public int mDisplayInterval;
      @SerializedName("scene_id")
      public int mSceneId;
      @SerializedName("scene_name")
      public String mSceneName;
   }
}
