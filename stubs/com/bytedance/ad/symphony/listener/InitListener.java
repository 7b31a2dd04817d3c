// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// InitListener: hears that the SDK has started and that its configuration changed.
package com.bytedance.ad.symphony.listener;

public interface InitListener {
    void onInitialized();

    void onConfigUpdated();
}
