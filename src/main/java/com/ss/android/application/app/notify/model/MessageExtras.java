/*
 * Holds per-message flags for a push, stored by Gson under snake_case keys. The copy constructor
 * copies all five flags, and a null source leaves the field defaults.
 */
package com.ss.android.application.app.notify.model;

import com.google.gson.annotations.SerializedName;

public class MessageExtras {
    public MessageExtras() {
    }

    public MessageExtras(MessageExtras other) {
        if (other == null) return;
        mFromLocalPull = other.mFromLocalPull;
        mFromDelayShow = other.mFromDelayShow;
        mIsInteraction = other.mIsInteraction;
        mIsFloatingWindow = other.mIsFloatingWindow;
        isAutoHideWhenShow = other.isAutoHideWhenShow;
    }

    @SerializedName("from_local_push")
    public boolean mFromLocalPull; // 本地push开始的数据
    @SerializedName("from_delay_show")
    public boolean mFromDelayShow; // 延迟push开始的数据
    @SerializedName("is_interaction")
    public boolean mIsInteraction; // 是否互动推送
    @SerializedName("is_floating_window")
    public boolean mIsFloatingWindow;
    @SerializedName("is_autohide_when_show")
    public boolean isAutoHideWhenShow = true;    //是否自动隐藏

}
