// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdRequest: one ad request (its placement and settings).
package com.bytedance.ad.symphony.model.request;

public class AdRequest implements AdRequestConfig {
    public String placementId;

    @Override
    public int getTimeoutMillis() {
        return 10_000;
    }
}
