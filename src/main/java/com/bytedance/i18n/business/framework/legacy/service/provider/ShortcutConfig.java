/*
 * Gson model of a shortcuts config: an enable flag and a list of shortcuts, each with an id, text,
 * image URL and deep link.
 */
package com.bytedance.i18n.business.framework.legacy.service.provider;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShortcutConfig {

    /**
     * This is a boxed Boolean, so it stays null when the JSON has no enable key, which is not the
     * same as false.
     */
    @SerializedName("enable")
    public Boolean enable;

    @SerializedName("shortcuts")
    public List<Shortcut> shortcuts;

    /**
     * JSON keys come from the annotations; the id key uses a hyphen (shortcut-id) while the image
     * key uses an underscore.
     */
    public static class Shortcut {

        /**
         * Shortcut id
         */
        @SerializedName("shortcut-id")
        public String shortcutId;

        /**
         * Shortcut text
         */
        @SerializedName("text")
        public String text;

        /**
         * Shortcut image
         */
        @SerializedName("img_url")
        public String imgUrl;

        /**
         * DeepLink info
         */
        @SerializedName("deeplink")
        public String deeplink;
    }

}
