package com.ss.android.application.app.feedback;

import org.json.JSONObject;

/**
 * One message of a feedback conversation. type 0 is the user's own message, 1 and 2 come from the
 * server side; status 2 means already read. timestamp is in seconds.
 */
public class FeedbackItem {
    public long id;
    public int type;
    public int status;
    public long timestamp;
    public String text;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String avatarUrl;
    /** 1 while the message is new to the user, that is, not read yet (status other than 2). */
    public int newFlag;

    /** Reads one message as the feedback list API sends it. */
    public static FeedbackItem fromJson(JSONObject json) {
        FeedbackItem item = new FeedbackItem();
        item.id = json.optLong("id");
        item.type = json.optInt("type");
        item.status = json.optInt("status");
        item.timestamp = json.optLong("timestamp");
        item.text = json.optString("content", null);
        item.imageUrl = json.optString("image_url", null);
        item.imageWidth = json.optInt("image_width");
        item.imageHeight = json.optInt("image_height");
        item.avatarUrl = json.optString("avatar_url", null);
        item.newFlag = item.status != 2 ? 1 : 0;
        return item;
    }
}
