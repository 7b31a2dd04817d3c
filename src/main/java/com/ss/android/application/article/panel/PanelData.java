/*
 * Model for one server-driven web panel: its endpoints, template HTML and cached data, plus the
 * flags that decide when the data must be fetched again. extractFields fills it from JSON and
 * isValid gates the network fetches. copyFrom carries the cached template and data over from
 * another instance, and needsRefresh combines dataFlag, the refresh interval and dirty.
 */
package com.ss.android.application.article.panel;

import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelData {
    public long id;
    public int cellHeight;
    public String dataCallback;
    public String eventName;
    public String dataUrl;
    public boolean delete;
    public int refreshInterval;       // this field is used to determine if panel data should be updated
    public String templateMd5;
    public String templateUrl;
    public JSONObject extraData;
    public String templateHtml;       // dynamically download
    public List<String> localScripts;
    public String baseUrl;
    public JSONObject data;           // cached API data
    public boolean templateStale;

    /**
     * True when the last data fetch succeeded; false makes needsRefresh return true.
     */
    public volatile boolean dataFlag;
    public long lastTimestamp;          // time when this data is updated, in millisecond
    /**
     * Set by copyFrom so that the next needsRefresh check asks for a fetch.
     */
    public boolean dirty;


    public PanelData() {
        templateMd5 = "";
        templateHtml = "";
        templateStale = false;
        data = new JSONObject();
        localScripts = new ArrayList<>();
    }

    public void extractFields(JSONObject json, boolean isFromDB) {
        try {
            id = json.optLong("id");
            cellHeight = json.optInt("cell_height");
            dataCallback = json.optString("data_callback");
            eventName = json.optString("event_name");
            dataUrl = json.optString("data_url");
            delete = json.optBoolean("delete");
            // The interval has a floor of 10, so 0 or 5 becomes 10 and 30 stays 30.
            refreshInterval = Math.max(json.optInt("refresh_interval"), 10);
            templateMd5 = json.optString("template_md5");
            templateUrl = json.optString("template_url");
            // When isFromDB is true, only the fields above are read; scripts, template, cached
            // data and timestamp keep their current values.
            if (isFromDB) return;
            JSONArray array = json.optJSONArray("local_scripts");
            if (array != null) {
                localScripts.clear();
                for (int i = 0; i < array.length(); ++i) {
                    localScripts.add(array.optString(i));
                }
            }
            templateHtml = json.optString("template_html");
            // An empty template is marked stale so that it will be downloaded again.
            templateStale = StringUtils.isEmpty(templateHtml);
            data = json.optJSONObject("data");
            // Boolean.valueOf returns true only for the text true in any letter case, so a missing
            // key gives false.
            dataFlag = Boolean.valueOf(json.optString("data_flag"));
            Logger.debug("Panel", "extract dataFlag from db, dataFlag-->" + dataFlag);
            String timeStamp = json.optString("last_timestamp");
            if (!StringUtils.isEmpty(timeStamp)) {
                // parse timeStamp
                long time = Long.valueOf(timeStamp);
                if (time > 0) {
                    lastTimestamp = time;
                }
            }
        } catch (Exception e) {
            Logger.error("Panel", "exception in extractFields " + e.toString());
        }
    }

    /**
     * Every condition must hold: a positive id and height, a callback or an event name, valid data
     * and template URLs, and a non-empty template hash.
     */
    public static boolean isValid(PanelData panelData) {
        return panelData != null &&
                panelData.id > 0 &&
                panelData.cellHeight > 0 &&
                (!StringUtils.isEmpty(panelData.dataCallback) ||
                 !StringUtils.isEmpty(panelData.eventName)) &&
                ActivityUtils.isValidUrl(panelData.dataUrl) &&
                ActivityUtils.isValidUrl(panelData.templateUrl) &&
                !StringUtils.isEmpty(panelData.templateMd5);
    }

    public static void copyFrom(PanelData target, PanelData src) {
        if (target != null && src != null) {
            target.templateHtml = src.templateHtml;
            // The target keeps its own templateMd5, so the copied HTML counts as stale when it is
            // empty or when the source hash differs from the target's.
            target.templateStale = StringUtils.isEmpty(target.templateHtml) ||
                    !src.templateMd5.equals(target.templateMd5);
            target.dataFlag = src.dataFlag;
            target.dirty = true;
            target.data = src.data;
            target.lastTimestamp = src.lastTimestamp;
        }
    }

    /**
     * refreshInterval is in seconds: with 10 and a timestamp 12,000 ms old, 10,000 <= 12,000, so a
     * refresh is due. A failed fetch or a dirty flag also forces one.
     */
    public boolean needsRefresh() {
        return !dataFlag || refreshInterval * 1000L <= System.currentTimeMillis() - lastTimestamp
                || dirty;
    }
}
