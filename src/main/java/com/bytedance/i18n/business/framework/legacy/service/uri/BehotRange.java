/*
 * Gson model of a minimum and a maximum behot time, serialized under min_behot_time and
 * max_behot_time.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri;

import com.google.gson.annotations.SerializedName;

public class BehotRange {
    @SerializedName("min_behot_time")
    public long minBehotTime;
    @SerializedName("max_behot_time")
    public long maxBehotTime;

    public BehotRange(long minTime, long maxTime) {
        minBehotTime = minTime;
        maxBehotTime = maxTime;
    }
}
