/*
 * Gson-mapped record of deferred-installed feature names and uninstalled legacy feature names,
 * stamped with a versionCode.
 */
package com.bytedance.i18n.business.framework.init.service;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class DeferredFeatureConfig {
    @SerializedName("deferred_installed_features")
    public Set<String> mDeferredInstalledFeatures = new HashSet<>();

    @SerializedName("uninstalled_legacy_features")
    public Set<String> mUnInstalledLegacyFeatures = new HashSet<>();

    /**
     * Stays -1 when the JSON has no versionCode key, because Gson builds the object with the
     * no-argument constructor and leaves absent fields as initialized. The two sets likewise stay
     * empty rather than null.
     */
    @SerializedName("versionCode")
    public int mVersionCode = -1;
}
