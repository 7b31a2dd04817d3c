package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one section of the push timing config: its id, the name shown on its row and the
 * timing choices, one of which may be selected.
 */
public class PushTimeSection {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("times")
    public List<SettingItem> mTimeList;
}
