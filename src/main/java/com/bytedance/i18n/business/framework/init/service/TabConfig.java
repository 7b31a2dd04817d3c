/*
 * Gson-mapped settings for one extra tab, with isValid checking the fields that must be usable.
 */
package com.bytedance.i18n.business.framework.init.service;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TabConfig {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("position")
    public int position;

    @SerializedName("tab_name")
    public String tabName;

    @SerializedName("tab_icon")
    public String tabIcon;

    @SerializedName("style")
    public int style;

    @SerializedName("tab_url")
    public String tabUrl;

    /**
     * Valid only when position is at least 1, style is 0 or 1, and both tabIcon and tabUrl are
     * non-null and non-empty; enable and tabName are not checked. Example: position 2, style 1 and
     * both strings set gives true, while position 0 gives false whatever the other fields hold.
     */
    public boolean isValid() {
        boolean valid = position > 0
                && (style == 0 || style == 1)
                && !TextUtils.isEmpty(tabIcon)
                && !TextUtils.isEmpty(tabUrl);
        return valid;
    }


}
