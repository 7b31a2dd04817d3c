// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// manager.config.AdConfig: the settings of one ad manager, set fluently.
package com.bytedance.ad.symphony.manager.config;

import android.content.Context;

import com.bytedance.ad.symphony.listener.InitListener;

public abstract class AdConfig {
    protected final Context context;
    protected InitListener initListener;
    protected Object featureFlags;
    protected boolean restricted;
    protected boolean preloadEnabled;

    protected AdConfig(Context context) {
        this.context = context;
    }

    public AdConfig setInitListener(InitListener listener) {
        this.initListener = listener;
        return this;
    }

    public AdConfig setFeatureFlags(Object flags) {
        this.featureFlags = flags;
        return this;
    }

    /** Restricted: only non-personalized ads (no consent). */
    public AdConfig setRestricted(boolean restricted) {
        this.restricted = restricted;
        return this;
    }

    public AdConfig setPreloadEnabled(boolean enabled) {
        this.preloadEnabled = enabled;
        return this;
    }

    public InitListener getInitListener() {
        return initListener;
    }
}
