/*
 * Gson binds the send_launch_timely and batch_event_interval keys; absent keys leave these boxed
 * fields null.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate;

import com.google.gson.annotations.SerializedName;

public class EventConfig {

    @SerializedName("send_launch_timely")
    public Integer sendLaunchTimely;

    @SerializedName("batch_event_interval")
    public Long batchEventInterval;
}
