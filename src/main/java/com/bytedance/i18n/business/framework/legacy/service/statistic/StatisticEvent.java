package com.bytedance.i18n.business.framework.legacy.service.statistic;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * Data object model for statistical events
 */
public class StatisticEvent {


    public int retryCount;

    /**
     * The target statistical name
     */
    public String eventName;

    /**
     * The logging time
     */
    public long timestamp;

    /**
     * The logging payload of the specified event
     */
    public JSONArray payload;

    /**
     * The logging session id
     */
    public String sessionId;

    /**
     * Ensure the name and payload are valid
     *
     * @return Whether the required field is valid
     */
    public boolean isValid() {
        // Needs a non-empty name and a non-null payload; an empty JSONArray still passes, and
        // sessionId is not checked.
        return !TextUtils.isEmpty(eventName) && payload != null;
    }
}
