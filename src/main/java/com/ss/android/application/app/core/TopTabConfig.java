/*
 * Gson-mapped settings for the top tab bar: the "enable" flag and the list of TopTab entries under
 * "tabs".
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;
import com.ss.android.bean.nativeprofile.TopTab;

import java.util.List;

public class TopTabConfig {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("tabs")
    public List<TopTab> mTabs;
}
