// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// NetworkListener: how the SDK fetches its settings through the app.
package com.bytedance.ad.symphony.network;

import org.json.JSONObject;

public interface NetworkListener {
    JSONObject getAdSetting(String url);

    String getApiHost();
}
