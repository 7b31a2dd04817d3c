/*
 * Gson model pairing an ad API type with the list of placement types it covers.
 */
package com.ss.android.application.article.ad.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdApiConfig {
   @SerializedName("api_type")
   public String mApiType;
   @SerializedName("contain_placement_types")
   public List<String> mContainPlacementTypes;
}
