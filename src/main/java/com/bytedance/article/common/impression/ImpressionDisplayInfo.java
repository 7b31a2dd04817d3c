package com.bytedance.article.common.impression;

import org.json.JSONObject;

/**
 * How an item was shown (its position, its style...): added to each impression record of the item.
 */
public interface ImpressionDisplayInfo {
    JSONObject getDisplayExtras();
}
