/*
 * Stores a push message model together with the time it was received, for Gson serialization.
 */
package com.ss.android.application.app.notify.model;

import com.google.gson.annotations.SerializedName;

//推送消息记录的存储模型
public class PushMessageRecord {
    @SerializedName("message_model")
    public PushMessageModel model;
    @SerializedName("message_receive_time")
    public long messageReceiveTime;
}
