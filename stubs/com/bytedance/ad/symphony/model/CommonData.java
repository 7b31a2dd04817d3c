// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// CommonData: an ad slot's common data from the feed ("common_data": ad id, placement, urls).
package com.bytedance.ad.symphony.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CommonData {
    private final JSONObject json;
    private final List<String> urlList = new ArrayList<>();
    private final com.bytedance.ad.symphony.model.config.AdConfig config = new com.bytedance.ad.symphony.model.config.AdConfig();

    private CommonData(JSONObject json) {
        this.json = json;
        JSONArray urls = json.optJSONArray("url_list");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i, null);
                if (url != null) {
                    urlList.add(url);
                }
            }
        }
    }

    public static CommonData fromJson(JSONObject json) {
        return new CommonData(json == null ? new JSONObject() : json);
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public String getAdId() {
        return json.optString("ad_id");
    }

    public String getPlacementType() {
        return json.optString("placement_type");
    }

    public JSONObject toJson() {
        return json;
    }

    /** The ad's log_extra object, or null. */
    public JSONObject getLogExtra() {
        return json.optJSONObject("log_extra");
    }

    /** The SDK's config of the ad's slot; with no ad network it holds nothing. */
    public com.bytedance.ad.symphony.model.config.AdConfig getConfig() {
        return config;
    }

    /** The ad's placement, named by its placement type. */
    public com.bytedance.ad.symphony.model.config.AdPlacement getPlacement() {
        com.bytedance.ad.symphony.model.config.AdPlacement placement = new com.bytedance.ad.symphony.model.config.AdPlacement();
        placement.placementId = getPlacementType();
        return placement;
    }
}
