/*
 * An action's data with several getters per field. getActionId, getId, getActionType and getType
 * all return actionId. getIconId, getIconResId and getIconRes return iconId. The three platform
 * getters return shareInfo. getName returns getChannelName, which falls back to the share info's
 * name. The constructor fixes the id, text, event name and badge, which have no setters; the icon,
 * background and the remaining fields can be changed later.
 */
package com.ss.android.detailaction;

import com.ss.android.share.PlatformShareInfo;

/**
 * One action of a detail or share panel: its id, icon, label and statistics name, and for a
 * share channel the platform it shares to.
 */
public class DetailActionItem2 {

    private int actionId;
    private int iconId;
    private int textId;
    private String eventName;
    private int badgeId;
    private int backgroundId;
    private boolean badgeVisible;
    private String description;
    private String tag;
    private int state;
    private String iconUrl;
    private String channelName;
    private PlatformShareInfo shareInfo;
    private ParaInfo paraInfo;

    /**
     * Leaves every id 0, every flag false and every reference null.
     */
    public DetailActionItem2() {
    }

    public DetailActionItem2(int actionId, int iconId, int textId, String eventName) {
        // An action without a badge: badgeId is 0.
        this(actionId, iconId, textId, eventName, 0);
    }

    public DetailActionItem2(int actionId, int iconId, int textId, String eventName, int badgeId) {
        this.actionId = actionId;
        this.iconId = iconId;
        this.textId = textId;
        this.eventName = eventName;
        this.badgeId = badgeId;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * Same value as getActionId, under another name.
     */
    public int getId() {
        return actionId;
    }

    public int getActionType() {
        return actionId;
    }

    public int getType() {
        return actionId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIconResId() {
        return iconId;
    }

    public int getIconRes() {
        return iconId;
    }

    /**
     * The only way to change iconId after construction; every icon getter then returns the new
     * value.
     */
    public void setIconRes(int iconId) {
        this.iconId = iconId;
    }

    public int getTextId() {
        return textId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getBadgeId() {
        return badgeId;
    }

    /**
     * Kept apart from badgeId: this flag can be switched while the badge resource stays the same.
     */
    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    public int getBackgroundResId() {
        return backgroundId;
    }

    /**
     * Same value as getBackgroundResId; 0 until setBackgroundRes is called.
     */
    public int getBackgroundRes() {
        return backgroundId;
    }

    public void setBackgroundRes(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The platform's name: that of its share info when there is one. */
    public String getChannelName() {
        // For example, with channelName null and a share info named "x", "x" is returned. Once
        // setChannelName("y") is called, "y" wins. When both are null, the result is null.
        if (channelName == null && shareInfo != null) {
            return shareInfo.getName();
        }
        return channelName;
    }

    public String getName() {
        return getChannelName();
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public PlatformShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Same object as getShareInfo and getPlatformShareInfo.
     */
    public PlatformShareInfo getPlatformInfo() {
        return shareInfo;
    }

    public PlatformShareInfo getPlatformShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(PlatformShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public ParaInfo getParaInfo() {
        return paraInfo;
    }

    public void setParaInfo(ParaInfo paraInfo) {
        this.paraInfo = paraInfo;
    }
}
