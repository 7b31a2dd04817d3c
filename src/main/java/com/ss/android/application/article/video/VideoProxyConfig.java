/*
 * Gson-mapped proxy settings: a header map, a URL and a list of rules, each with a pattern and
 * operations.
 */
package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class VideoProxyConfig {
  @SerializedName("header") public Map<String, String> mHeaderMap;

  @SerializedName("url") public String mUrl;

  @SerializedName("rules") public List<VideoRuleConfig> mRules;
}
