// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NativeAdManagerOptions: the settings of the native ad manager of the newer api.
package com.bytedance.ad.symphony.admanager.impl;

import android.content.Context;

import com.bytedance.ad.symphony.listener.NativeAdManagerListener;

public class NativeAdManagerOptions {
    final Context context;
    boolean enabled;
    NativeAdManagerListener listener;

    public NativeAdManagerOptions(Context context) {
        this.context = context;
    }

    public NativeAdManagerOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public NativeAdManagerOptions setListener(NativeAdManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public NativeAdManagerListener getListener() {
        return listener;
    }
}
