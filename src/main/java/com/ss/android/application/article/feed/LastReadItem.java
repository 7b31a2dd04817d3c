/*
 * Holds one category's last-read record and converts it to and from a JSON object, rejecting
 * records that lack a positive time or a category id.
 */
package com.ss.android.application.article.feed;

import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LastReadItem {
    public long time;
    public long behotTime;
    public long pendingTime;
    public String cellKey;
    public String categoryId;

    /**
     * 判断从json解析出的LastReadItem是否合法
     * @return 合法的LastReadItem对象,非法返回null
     */
    public static LastReadItem fromJson(JSONObject o) {
        if (o == null) return null;
        // A missing "time" yields 0, which fails the validity check below, so a record without it
        // is dropped.
        long time = o.optLong("time");
        long pendingTime = o.optLong("pendingTime", 0);
        long behotTime = o.optLong("behot_time", 0);
        // optString yields an empty string when the key is absent, so parsed items never carry a
        // null cellKey.
        String cellKey = o.optString("cellKey");
        String categoryId = o.optString("categoryId");

        LastReadItem validItem = null;
        if (time > 0 && !StringUtils.isEmpty(categoryId)) {
            validItem = new LastReadItem();
            validItem.time = time;
            validItem.pendingTime = pendingTime;
            validItem.behotTime = behotTime;
            validItem.cellKey = cellKey;
            validItem.categoryId = categoryId;
        }
        return validItem;
    }

    public static JSONObject toJson(LastReadItem item) {
        // This applies the same rule as fromJson, so whatever is written here parses back; the
        // keys, including "behot_time" for behotTime, must match the ones read above.
        if (item == null || item.time <= 0 || StringUtils.isEmpty(item.categoryId)) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("time", item.time);
            object.put("pendingTime", item.pendingTime);
            object.put("behot_time", item.behotTime);
            object.put("cellKey", item.cellKey);
            object.put("categoryId", item.categoryId);
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
