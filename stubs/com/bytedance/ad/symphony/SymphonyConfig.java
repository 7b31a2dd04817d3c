// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// SymphonyConfig: the SDK's settings (older api), set fluently.
package com.bytedance.ad.symphony;

import android.content.Context;

import com.bytedance.ad.symphony.listener.AdEventListener;
import com.bytedance.ad.symphony.listener.AdEventLogger;
import com.bytedance.ad.symphony.manager.config.BannerAdConfig;
import com.bytedance.ad.symphony.manager.config.InterstitialAdConfig;
import com.bytedance.ad.symphony.manager.config.NativeAdConfig;
import com.bytedance.ad.symphony.setting.SettingFetcher;

import java.util.concurrent.Executor;

public class SymphonyConfig {
    final Context context;
    final SettingFetcher settingFetcher;
    Executor executor;
    AdEventListener eventListener;
    AdEventLogger eventLogger;
    InterstitialAdConfig interstitialConfig;
    NativeAdConfig nativeConfig;
    BannerAdConfig bannerConfig;
    Object durationFormatter;

    public SymphonyConfig(Context context, SettingFetcher settingFetcher) {
        this.context = context;
        this.settingFetcher = settingFetcher;
    }

    public SymphonyConfig setExecutor(Executor executor) { this.executor = executor; return this; }

    public SymphonyConfig setEventListener(AdEventListener listener) { this.eventListener = listener; return this; }

    public SymphonyConfig setEventLogger(AdEventLogger logger) { this.eventLogger = logger; return this; }

    public SymphonyConfig setInterstitialConfig(InterstitialAdConfig config) { this.interstitialConfig = config; return this; }

    public SymphonyConfig setNativeConfig(NativeAdConfig config) { this.nativeConfig = config; return this; }

    public SymphonyConfig setBannerConfig(BannerAdConfig config) { this.bannerConfig = config; return this; }

    public SymphonyConfig setDurationFormatter(Object formatter) { this.durationFormatter = formatter; return this; }
}
