// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdSymphonyOptions: the SDK's settings (newer api), set fluently.
package com.bytedance.ad.symphony;

import android.content.Context;

import com.bytedance.ad.symphony.admanager.impl.NativeAdManagerOptions;
import com.bytedance.ad.symphony.listener.AdEventListener;
import com.bytedance.ad.symphony.listener.MonitorListener;
import com.bytedance.ad.symphony.network.NetworkListener;

import java.util.concurrent.Executor;

public class AdSymphonyOptions {
    final Context context;
    final NetworkListener networkListener;
    Executor executor;
    AdEventListener eventListener;
    NativeAdManagerOptions nativeOptions;
    Object durationFormatter;
    MonitorListener monitorListener;

    public AdSymphonyOptions(Context context, NetworkListener networkListener) {
        this.context = context;
        this.networkListener = networkListener;
    }

    public AdSymphonyOptions setExecutor(Executor executor) { this.executor = executor; return this; }

    public AdSymphonyOptions setEventListener(AdEventListener listener) { this.eventListener = listener; return this; }

    public AdSymphonyOptions setNativeAdManagerOptions(NativeAdManagerOptions options) { this.nativeOptions = options; return this; }

    public AdSymphonyOptions setDurationFormatter(Object formatter) { this.durationFormatter = formatter; return this; }

    public AdSymphonyOptions setMonitorListener(MonitorListener listener) { this.monitorListener = listener; return this; }
}
