package com.bytedance.article.common.impression;

import org.json.JSONObject;

/**
 * One thing whose impressions are counted, with the rules of when a showing counts: it must stay
 * at least getMinViewabilityDuration ms with at least getMinViewabilityPercentage (a ratio, 0..1)
 * of it on screen; a getMaxViewabilityDuration above 0 caps the time counted.
 */
public interface ImpressionItem {
    int getImpressionType();

    String getImpressionId();

    JSONObject getImpressionExtras();

    default long getMinViewabilityDuration() {
        return 0;
    }

    default long getMaxViewabilityDuration() {
        return 0;
    }

    default float getMinViewabilityPercentage() {
        return 0f;
    }
}
