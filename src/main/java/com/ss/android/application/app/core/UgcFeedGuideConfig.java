/*
 * Gson-mapped settings for the UGC feed guide. Duration defaults to 8 and times to 3, and these
 * values are kept when the JSON omits those keys, because the implicit no-argument constructor
 * runs the field initializers.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

public class UgcFeedGuideConfig {
    @SerializedName("enable")
    public boolean mUgcFeedGuideEnable;
    @SerializedName("duration")
    public long mAutoDismissSeconds = 8;
    @SerializedName("times")
    public int mShowUgcTipTimesTrigger = 3;
    @SerializedName("tips")
    public String mTips;

    @Override
    public String toString() {
        // Prints one field per line in declaration order.
        StringBuilder sb = new StringBuilder();
        sb.append("mUgcFeedGuideEnable = ").append(mUgcFeedGuideEnable).append("\n")
                .append("mAutoDismissSeconds = ").append(mAutoDismissSeconds).append("\n")
                .append("mShowUgcTipTimesTrigger = ").append(mShowUgcTipTimesTrigger).append("\n")
                .append("mTips = ").append(mTips);
        return sb.toString();
    }
}
