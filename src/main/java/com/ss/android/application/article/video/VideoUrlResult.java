/*
 * Gson model with a status string and a single video URL.
 */
package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;

public class VideoUrlResult {

    @SerializedName("status")
    public String mStatus;

    @SerializedName("url")
    public String mVideoUrl;

}
