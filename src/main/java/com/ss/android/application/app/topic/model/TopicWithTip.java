package com.ss.android.application.app.topic.model;

import org.json.JSONObject;

public class TopicWithTip extends TopicBase {

    public String placeholder;

    public String topicTip;

    /**
     * -1 means the JSON had no vote count.
     */
    public int voteCount = -1;

    /** The impression id of the card that shows this topic, passed on to the topic page. */
    public String imprId;

    /**
     * Reads the tip fields before the base fields. placeholder is not set here.
     */
    public void fillTopicJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        topicTip = jsonObject.optString("topic_tip");
        voteCount = jsonObject.optInt("vote_count", -1);
        imprId = jsonObject.optString("impr_id");
        fillFromJson(jsonObject);
    }
}
