/*
 * Holds one profile tab read from JSON: an id, a default flag, a display name and a URL. Gson
 * keeps the empty or false defaults when a key is missing. The class is Serializable but not
 * Parcelable, and toString builds a debug line from all four fields.
 */
package com.ss.android.bean.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopTab implements Serializable {

    @SerializedName("id")
    private String mId = "";

    @SerializedName("is_default")
    private boolean mIsDefault = false;

    @SerializedName("show_name")
    private String mShowName = "";

    @SerializedName("url")
    private String mUrl = "";


    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public boolean getIsDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public String getShowName() {
        return mShowName;
    }

    public void setShowName(String showName) {
        mShowName = showName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Output is the word class and the full class name, then, for example, " : [ mId =
     * 1,mIsDefault = true,mShowName = Posts,mUrl = u]". There are no spaces after the commas and
     * none before the closing bracket.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass());
        builder.append(" : ");
        builder.append("[ ");
        builder.append("mId = ");
        builder.append(mId);
        builder.append(",");
        builder.append("mIsDefault = ");
        builder.append(mIsDefault);
        builder.append(",");
        builder.append("mShowName = ");
        builder.append(mShowName);
        builder.append(",");
        builder.append("mUrl = ");
        builder.append(mUrl);
        builder.append("]");
        return builder.toString();
    }
}
