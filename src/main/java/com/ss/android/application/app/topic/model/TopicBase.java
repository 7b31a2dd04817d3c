/*
 * Holds a topic's name, counts, images and share link, filled either by Gson through the
 * SerializedName keys or by hand in fillFromJson, which reads the same keys from an org.json
 * object.
 */
package com.ss.android.application.app.topic.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.BzImage;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

public class TopicBase {

    @SerializedName("name")
    public String name = null;
    @SerializedName("id")
    public long id = 0;
    @SerializedName("description")
    public String description = null;
    @SerializedName("follower_count")
    public int followerCount = 0;
    @SerializedName("avatar")
    public BzImage avatar = null;
    @SerializedName("comment_count")
    public int commentCount = 0;
    @SerializedName("user_subscription")
    public int userSubscription = 0;
    @SerializedName("background")
    public BzImage background = null;
    @SerializedName("background_blurred")
    public BzImage backgroundBlurred = null;
    @SerializedName("last_publish_time")
    public long lastPublishTime = 0;
    @SerializedName("cold_start_default_follow")
    public int coldStartDefaultFollow = 0;
    @SerializedName("share_url")
    public String shareUrl = null;
    @SerializedName("talk_count")
    public int talkCount = 0;

    public void fillFromJson(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }
        // Each scalar field is overwritten: a missing key yields an empty string for text and 0
        // for numbers, not the null or 0 default.
        name = jsonObject.optString("name");
        id = jsonObject.optLong("id");
        description = jsonObject.optString("description");
        followerCount = jsonObject.optInt("follower_count");
        commentCount = jsonObject.optInt("comment_count");
        userSubscription = jsonObject.optInt("user_subscription");
        // The three images are nested objects, read back as JSON text and parsed with Gson; if one
        // parse throws, the error is logged, the remaining image fields keep their earlier values,
        // and the scalar fields after this block still load.
        try{
            avatar = GsonProvider.getGson().fromJson(jsonObject.optString("avatar"), BzImage.class);
            background = GsonProvider.getGson().fromJson(jsonObject.optString("background"), BzImage.class);
            backgroundBlurred = GsonProvider.getGson().fromJson(jsonObject.optString("background_blurred"), BzImage.class);
        }catch (Exception e){
            ErrorReporter.logError(e);
        }
        lastPublishTime = jsonObject.optLong("last_publish_time");
        coldStartDefaultFollow = jsonObject.optInt("cold_start_default_follow");
        shareUrl = jsonObject.optString("share_url");
        talkCount = jsonObject.optInt("talk_count");
    }
}
