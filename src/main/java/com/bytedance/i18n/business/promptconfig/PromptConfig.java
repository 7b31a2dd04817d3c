/*
 * Gson-mapped prompt settings; times and duration are boxed Integers, so they are null rather than
 * 0 when the JSON leaves them out, and unboxing them without a check would throw.
 */
package com.bytedance.i18n.business.promptconfig;

import com.google.gson.annotations.SerializedName;

public class PromptConfig {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("times")
    public Integer times;

    @SerializedName("duration")
    public Integer duration;

    @SerializedName("image_url")
    public String imageUrl;

}
