/*
 * Gson-mapped settings for the UGC Me-tab guide. times defaults to 3 and enable to false, and
 * these values hold when the JSON leaves those keys out.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

public class UgcMeTabGuideConfig {
    @SerializedName("times")
    public int mShowUgcTipTimesTrigger = 3;
    @SerializedName("enable")
    public boolean mUgcMeTabGuideEnable = false;
    @SerializedName("image_url")
    public String mUrl;

    @Override
    public String toString() {
        // Prints one field per line in declaration order.
        StringBuilder sb = new StringBuilder();
        sb.append("mShowUgcTipTimesTrigger = ").append(mShowUgcTipTimesTrigger).append("\n")
                .append("mUgcMeTabGuideEnable = ").append(mUgcMeTabGuideEnable).append("\n")
                .append("mUrl = ").append(mUrl);
        return sb.toString();
    }
}
