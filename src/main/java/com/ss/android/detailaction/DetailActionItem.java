/*
 * A mutable view model for one row of the dialog column. Its fields are set through setters and
 * read by the adapter. Two pairs of fields back up each other: getIcon falls back from icon to
 * defaultIcon, and the label is either the resource in textId or the string in text. The action is
 * reachable both as the public field and through getActionInfo and setActionInfo.
 */
package com.ss.android.detailaction;

import android.graphics.drawable.Drawable;

/**
 * An item of an action dialog's column as it is shown: the action that it runs and how it looks
 * (icon, text, badge, state icon, selection).
 */
public class DetailActionItem {

    /** The action that a tap runs. */
    public DetailActionItem2 action;

    /**
     * Used only when no icon is set, so setIcon(null) brings the default back.
     */
    private Drawable icon;
    private Drawable defaultIcon;
    private Drawable badge;
    /**
     * An Integer rather than an int, so it can be null where the int fields default to 0.
     */
    private Integer statusIcon;
    /**
     * 0 means no resource; the adapter uses it only when getIcon returns null.
     */
    private int iconId;
    private int textId;
    private String text;
    private String description;
    private String tag;
    private String eventName;
    private int state;
    private int textColorId;
    private int textSizeId;
    private int displayType;
    private boolean selected;
    private String extraJson;

    /**
     * Reads the same field as the public action, so either way of setting it is seen by both.
     */
    public DetailActionItem2 getActionInfo() {
        return action;
    }

    public void setActionInfo(DetailActionItem2 actionInfo) {
        this.action = actionInfo;
    }

    /**
     * For example, with icon null and a default set, the default is returned; after setIcon(d), d
     * is returned until icon is set to null again.
     */
    public Drawable getIcon() {
        return icon != null ? icon : defaultIcon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public Drawable getBadge() {
        return badge;
    }

    public void setBadge(Drawable badge) {
        this.badge = badge;
    }

    public Integer getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(Integer statusIcon) {
        this.statusIcon = statusIcon;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /** The label's string resource, 0 when the label is [getTextString]. */
    public int getText() {
        return textId;
    }

    /**
     * Sets the value that getText returns; setText sets the string instead.
     */
    public void setTextId(int textId) {
        this.textId = textId;
    }

    public String getTextString() {
        return text;
    }

    /**
     * Stores the string label that getTextString returns. The adapter shows it only while the text
     * id is not positive.
     */
    public void setText(String text) {
        this.text = text;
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

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    public int getTextSizeId() {
        return textSizeId;
    }

    public void setTextSizeId(int textSizeId) {
        this.textSizeId = textSizeId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The JSON that a repost from this item starts with. */
    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }
}
