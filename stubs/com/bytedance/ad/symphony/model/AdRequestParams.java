// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// AdRequestParams: the values that an ad request sends.
package com.bytedance.ad.symphony.model;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams {
    public Map<String, Object> sendParams = new HashMap<>();
    /** The app's api (feed, detail ...) that asks for the ad. */
    public String apiType;
}
