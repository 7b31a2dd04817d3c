/*
 * Gson-mapped rule pairing a pattern string with a list of integer operation codes.
 */
package com.ss.android.application.article.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoRuleConfig {
  @SerializedName("pattern") public String mPattern;

  @SerializedName("operations") public List<Integer> mOperationList;
}
