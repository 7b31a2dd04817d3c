// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// request.AdRequestParams: the parameters of one native ad request (id, extra, values to send).
package com.bytedance.ad.symphony.model.request;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams {
    public String id;
    public String extra;
    public Map<String, Object> sendParams;

    public AdRequestParams(Map<String, Object> sendParams) {
        this.sendParams = sendParams == null ? new HashMap<String, Object>() : sendParams;
    }
}
