package com.ss.android.application.article.feed;

import org.json.JSONObject;

/**
 * The "tips" block that a feed page may carry beside its items, kept as it came.
 */
public class FeedDataSource {
    public final JSONObject tips;

    public FeedDataSource(JSONObject tips) {
        this.tips = tips;
    }

    public static FeedDataSource parseTips(JSONObject tips) {
        return new FeedDataSource(tips);
    }
}
