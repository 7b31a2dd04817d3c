/*
 * Static checks that classify a NativeAd by its numeric adStyle field. They also decide whether an
 * ad whose load failed should stay hidden. Only isVideoAdType reads the debug feature flags, and
 * it can change the ad it is given.
 */
package com.ss.android.application.article.ad.view;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.buzzad.BuzzAdProvider;

public class AdTypes {
    public static boolean isAdTypeSix(NativeAd ad) {
        return ad.adStyle == 6;
    }

    public static boolean isAdTypeSeven(NativeAd ad) {
        return ad.adStyle == 7;
    }

    /**
     * Styles 2 and 9 count as video. With ad debugging on and a non-zero debug style set, that
     * style is written into ad.adStyle before the check, so the ad keeps it afterwards. For
     * example, debug style 9 makes any ad report video, and it stays style 9.
     */
    public static boolean isVideoAdType(NativeAd ad) {
        boolean hasGaiaVideo = ServiceManager.getServiceOrNull(FeatureFlagService.class).isAdDebugEnabled();
        if (hasGaiaVideo) {
            int ffTp = ServiceManager.getServiceOrNull(FeatureFlags.class).getDebugAdStyle();
            // a non-zero style from the flags overrides the ad's own style
            if (ffTp != 0) {
                ad.adStyle = ServiceManager.getServiceOrNull(FeatureFlags.class).getDebugAdStyle();
                return ad.adStyle == 2 ||
                        ad.adStyle == 9;
            }
        }
        return ad.adStyle == 2
                || ad.adStyle == 9;
    }

    public static boolean isAdTypeOne(NativeAd ad) {
        return ad != null && ad.adStyle == 1;
    }

    /**
     * True only when the ad failed to load and the tracker config does not allow failed ads to
     * stay visible.
     */
    public static boolean isBlockedAd(NativeAd ad) {
        return NativeAd.isLoadFailed(ad) && !BuzzAdProvider.INSTANCE.getAdTracker().getConfig().isFailedAdVisible();
    }
}
