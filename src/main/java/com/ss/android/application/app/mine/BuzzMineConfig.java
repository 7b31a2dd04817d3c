package com.ss.android.application.app.mine;

import com.google.gson.annotations.SerializedName;

/**
 * The Me-tab settings that the server keeps for this user (read by PushSettingDialogHelper); enable_settings tells
 * that the user turned push on there, so the push prompt is not needed.
 */
public class BuzzMineConfig {
    @SerializedName("enable_settings")
    public boolean enable_settings;
}
