/*
 * Gson-mapped record holding a video id, a fallback URL and an integer degrade type.
 */
package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;

public class VideoDegradeConfig {
  @SerializedName("id") public String mVid; //vid
  @SerializedName("url") public String mBackUrl;
  @SerializedName("type") public int mDegradeType;
}
