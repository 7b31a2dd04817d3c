/*
 * Data model for one followed source, mapped from JSON through Gson's SerializedName keys, with
 * plain getters and setters. The hasSubscribed field holds the server's user_subscription value;
 * SubscribeListManager reads 1 as subscribed and writes 1 or 0 as the state changes.
 */
package com.ss.android.application.subscribe;

import com.google.gson.annotations.SerializedName;

public class SubscribeSource {
    @SerializedName("description")
    private String description;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * The only field without SerializedName, so Gson maps it under its own name, and toString
     * leaves it out.
     */
    public String name;
    @SerializedName("source_id")
    private long sourceId;
    @SerializedName("source_name")
    private String sourceName;
    @SerializedName("user_auth_info")
    private String authInfos;
    @SerializedName("post_count")
    private long postCount;
    @SerializedName("follow_count")
    private long followCount;
    @SerializedName("profile_url")
    private String profileUrl;
    /**
     * An int flag that is read and written as it is; nothing here interprets its values.
     */
    @SerializedName("hide_follow_button")
    private int hideFollowButton;
    /**
     * Kept as an int; isSubscribed in SubscribeListManager compares it with 1, so any other value
     * counts as not subscribed.
     */
    @SerializedName("user_subscription")
    private int hasSubscribed;

    public void setHasSubscribed(int subscribe) {
        this.hasSubscribed = subscribe;
    }

    public int getHasSubscribed() {
        return hasSubscribed;
    }

    public SubscribeSource() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setAuthInfos(String authInfos) {
        this.authInfos = authInfos;
    }

    public String getAuthInfos() {
        return authInfos;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    @Override
    public String toString() {
        // Includes the id, names, description, icon and subscription flag, but leaves out counts,
        // auth info, profile url and the hide flag.
        return "[description: " + description + ", iconUrl: " + iconUrl + ", sourceId: " + sourceId
                + ", sourceName: " + sourceName + ", hasSubscribed: " + hasSubscribed + "]";
    }

    public int getHideFollowButton() {
        return hideFollowButton;
    }

    public void setHideFollowButton(int hideFollowButton) {
        this.hideFollowButton = hideFollowButton;
    }
}
