/*
 * Gson binds one URL rule here: a URL pattern, its endpoint and two sampling ratios, which default
 * to 0.0 when absent.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate;

import com.google.gson.annotations.SerializedName;

public class UrlRule {

    @SerializedName("url_pattern")
    public String mUrlPattern;

    @SerializedName("endpoint")
    public String mEndPoint;

    @SerializedName("log_sampling_ratio")
    public double mLogSampleRatio;

    @SerializedName("failure_sampling_ratio")
    public double mFailureSampleRatio;
}
