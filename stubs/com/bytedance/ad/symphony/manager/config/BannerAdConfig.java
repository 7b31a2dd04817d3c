// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// BannerAdConfig: the settings of the Banner ad manager.
package com.bytedance.ad.symphony.manager.config;

import android.content.Context;

public class BannerAdConfig extends AdConfig {
    public BannerAdConfig(Context context) {
        super(context);
    }
}
