/*
 * Gson-mapped link templates for opening a status in the native app or in a browser.
 */
package com.ss.android.application.app.core;

import com.google.gson.annotations.SerializedName;

public class TwitterLinkConfig {

    /**
     * Gson keeps these initial templates when the JSON lacks the key, because the class has a
     * no-argument constructor.
     */
    @SerializedName("twitter_native_app_link")
    public String nativeLink = "twitter://status?status_id=#id#";

    @SerializedName("twitter_browser_link")
    public String browserLink = "https://twitter.com/#screen_name#/status/#id#";
}
