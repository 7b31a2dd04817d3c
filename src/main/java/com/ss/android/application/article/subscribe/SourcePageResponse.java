/*
 * Gson model of one page of followed sources: the sources, a flag for whether more pages follow,
 * and the cursor taken from next_cursor.
 */
package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.subscribe.SubscribeSource;

import java.util.List;

public class SourcePageResponse {
    @SerializedName("has_more")
    public boolean has_more;
    @SerializedName("next_cursor")
    public int next_cursor;
    @SerializedName("source")
    public List<SubscribeSource> source;
}
