/*
 * Configures and drives the SDK's interstitial ads. createLoader builds the InterstitialAdConfig
 * used by AdManager.buildConfig, with the interstitial feature flags. Its init listener preloads
 * each id in AdConfigs.AdIdLists.emptyList once the SDK reports it is ready. preload, called once
 * from AdManager.initAds, preloads each id in AdConfigs.AdIdLists.specialIds. Each method fetches
 * the SDK manager when called instead of storing it.
 */
package com.ss.android.application.article.ad.manager;

import android.content.Context;

import com.bytedance.ad.symphony.AdSymphony;
import com.bytedance.ad.symphony.ad.interstitial.InterstitialAd;
import com.bytedance.ad.symphony.listener.InitListener;
import com.bytedance.ad.symphony.manager.SymphonyInterstitialManager;
import com.bytedance.ad.symphony.manager.config.AdConfig;
import com.bytedance.ad.symphony.manager.config.InterstitialAdConfig;
import com.bytedance.ad.symphony.model.AdRequestParams;
import com.bytedance.i18n.business.framework.legacy.service.consent.ConsentService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.model.AdConfigs;
import com.ss.android.application.article.ad.model.ad.JsonAd;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;

public class InterstitialAdManager {
    private Context context;

    InterstitialAdManager(Context context) {
        this.context = context;
    }

    InterstitialAdConfig createLoader() {
        InitListener listener = new InitListener() {

            @Override
            public void onInitialized() {
                Logger.debug("InterstitialAdManager", "xyz：开始预加载程序启动时候的Interstitial广告");
                for (String id : AdConfigs.AdIdLists.emptyList) {
                    getSymphonyManager().preload(id);
                }
            }

            @Override
            public void onConfigUpdated() {
                Logger.debug("InterstitialAdManager", "Symphony配置更新了");

            }

        };
        AdConfig config = new InterstitialAdConfig(context).setInitListener(listener)
                .setFeatureFlags(ServiceManager.getService(FeatureFlags.class).getInterstitialFlags());
        // Only in the locale that LocaleHelper.isSpecialLocaleA checks for, interstitials are
        // marked restricted when the consent setting is false. The value is read once, when the
        // config is built.
        if (LocaleHelper.isSpecialLocaleA()) {
            config.setRestricted(!ServiceManager.getService(ConsentService.class).getConsentSetting().getValue());
        }
        return (InterstitialAdConfig) config;
    }

    public InterstitialAd loadAd(JsonAd jsonAd){
        // A null jsonAd returns null without calling the SDK. Otherwise the request has an empty
        // apiType and carries the ad's send params.
        if (jsonAd != null){
            AdRequestParams params = new AdRequestParams();
            params.sendParams = jsonAd.getSendParams();
            params.apiType = "";
            return this.getSymphonyManager().loadAd(jsonAd.commonData ,params);
        }
        return null;
    }

    SymphonyInterstitialManager getSymphonyManager(){
        return AdSymphony.getInstance().getInterstitialManager();
    }

    public void preload() {
        for (String id : AdConfigs.AdIdLists.specialIds){

            this.getSymphonyManager().preload(id);
        }
    }
}
