// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NativeAdConfig: the settings of the Native ad manager.
package com.bytedance.ad.symphony.manager.config;

import android.content.Context;

public class NativeAdConfig extends AdConfig {
    public NativeAdConfig(Context context) {
        super(context);
    }
}
