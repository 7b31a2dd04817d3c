package com.bytedance.article.common.impression;

import org.json.JSONObject;

/**
 * The list that impressions are grouped under: its type, its key (e.g. a group id) and the extras
 * sent with every impression of the list.
 */
public interface ImpressionGroup {
    int getListType();

    String getKeyName();

    JSONObject getExtra();
}
