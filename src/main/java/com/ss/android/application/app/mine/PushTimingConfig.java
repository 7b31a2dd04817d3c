/*
 * Gson model of the push timing config: an enable flag plus the list of sections whose delivery
 * time the user can choose.
 */
package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushTimingConfig {

    @SerializedName("enable_settings")
    public boolean enable_settings;
    @SerializedName("sections")
    public List<PushTimeSection> mSectionsList;
	
}
