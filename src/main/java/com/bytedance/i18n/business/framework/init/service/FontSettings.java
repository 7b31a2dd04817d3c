/*
 * Gson-mapped font choice that defaults to "medium" at size 16 when the JSON keys are absent;
 * update replaces both values at once.
 */
package com.bytedance.i18n.business.framework.init.service;

import com.google.gson.annotations.SerializedName;

public class FontSettings {
    @SerializedName("font_style")
    public String fontStyle = "medium";

    @SerializedName("font_size")
    public int fontSize = 16;

    public void update(int fontSize, String fontStyle) {
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }
}
