// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdRequestConfig: how a native ad is to be requested (size, timeout).
package com.bytedance.ad.symphony.model.request;

public interface AdRequestConfig {
    int getTimeoutMillis();
}
