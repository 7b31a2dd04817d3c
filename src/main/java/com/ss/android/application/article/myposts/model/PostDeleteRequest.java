package com.ss.android.application.article.myposts.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of the request that deletes one of the user's posts on the server.
 */
public class PostDeleteRequest {
    public String itemId;
    /** 1 when the post is a repost. */
    public int hasRepost;

    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("has_repost", hasRepost);
        return params;
    }
}
