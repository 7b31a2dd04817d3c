/*
 * Gson-mapped load-more settings; the boxed fields stay null when the JSON omits a key, so readers
 * need null checks.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

public class LoadMoreConfig {
    @SerializedName("enable")
    public Boolean enable;

    @SerializedName("duration")
    public Float duration;

    @SerializedName("load_more_times")
    public Integer loadMoreTimes;
}
