/*
 * Gson model of a response with a status string and the list of video URL entries under url_list.
 */
package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;

import java.util.List;

public class VideoUrlResponse {
    @SerializedName("status")
    public String mStatus;

    @SerializedName("url_list")
    public List<VideoUrlInfo> mVideoUrls;
}
