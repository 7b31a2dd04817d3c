/*
 * Holds one item action's name, time, target ids and caller code, and parses optional fields out
 * of its extra JSON once at construction. Filter words are read only for "dislike", extra only for
 * caller codes 1 and 2, and clicked and the id whenever their keys are present.
 */
package com.ss.android.application.app.batchaction;

import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemActionParams {
    public final String actionType;
    public final long timestamp;
    public final ItemIdInfo itemIdInfo;
    public boolean clicked;
    public JSONArray filterWords;
    public String extra;
    public long extraId;
    public int extraType;
    public String extraJson;

    public ItemActionParams(String action, long groupId, int callerFrom, long timestamp, String jsonString) {
        // A bare group id is wrapped in an ItemIdInfo before delegating.
        this(action, new ItemIdInfo(groupId), callerFrom, timestamp, jsonString);
    }

    public ItemActionParams(String action, ItemIdInfo idInfo, int callerFrom, long timestamp, String jsonString) {
        this.actionType = action;
        this.timestamp = timestamp;
        this.itemIdInfo = idInfo;
        this.extraType = callerFrom;
        // extraType holds the caller code, which needsExtra checks.
        this.extraJson = jsonString;
        parseExtra();
    }

    /**
     * Parsing stops at the first failure and leaves later fields unset; e.g. a malformed
     * filter_words means extra is never read.
     */
    private void parseExtra() {
        if (StringUtils.isEmpty(extraJson)) {
            return;
        }
        try {
            JSONObject o = new JSONObject(extraJson);
            if (isDislike()) {
                String dislikeWordString = o.optString("filter_words");
                filterWords = new JSONArray(dislikeWordString);
            }
            if (needsExtra()) {
                extra = o.optString("extra");
            }
            if (o.has("")) {
                extraId = o.optLong("");
            }
            if (o.has("clicked")) {
                clicked = o.optBoolean("clicked");
            }
        } catch (Exception e) {
            Logger.e("ItemActionV3", "exception in extractExtra : " + e.toString());
        }
    }

    public boolean isDislike() {
        return "dislike".equals(actionType);
    }

    public boolean needsExtra() {
        switch (extraType) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
}
