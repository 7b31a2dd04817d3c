package com.ss.android.framework.statistic.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A v3 event, with snake_case names such as "enter_launch". The V3 combine methods leave out the
 * keys of legacy params, which start with an upper case letter.
 */
public abstract class StatisticEvent2 extends ChainedStatisticParams {

    /**
     * The legacy event that this one was converted from, if any.
     */
    public transient StatisticEvent mOriginEvent;

    @Override
    public abstract String getTagName();

    public void combineMapV3(Map<String, ?> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Map<String, Object> v3 = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key != null && !key.isEmpty() && !Character.isUpperCase(key.charAt(0))) {
                v3.put(key, entry.getValue());
            }
        }
        combineMap(v3);
    }

    public void combineJsonObjectV3(String json) {
        combineJsonObject(json, true);
    }

    public void combineJsonObjectV3(JSONObject json) {
        if (json != null) {
            combineJsonObject(json.toString(), true);
        }
    }
}
