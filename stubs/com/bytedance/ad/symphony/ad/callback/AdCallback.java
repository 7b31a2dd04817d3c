// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdCallback: an ad held by the app's json ad (interstitials); the app's NoOpAdCallback is the empty one.
package com.bytedance.ad.symphony.ad.callback;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.data.event.EventInfo;

import java.util.Map;

public interface AdCallback extends ProxyAd {
    boolean destroy();

    boolean isAvailable();

    void onEvent(EventInfo event);

    void setExtraParams(Map<String, Object> extra);

    void clear();
}
