/*
 * Gson-mapped set of installed feature names with a versionCode. Unlike DeferredFeatureConfig it
 * has no defaults, so an absent installed_features key leaves the set null and versionCode 0.
 */
package com.bytedance.i18n.business.framework.init.service;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class InstalledFeaturesInfo {
    @SerializedName("installed_features")
    public Set<String> mInstalledFeatures;

    @SerializedName("versionCode")
    public int mVersionCode;


}
