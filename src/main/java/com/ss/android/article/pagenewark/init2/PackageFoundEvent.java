/*
 * Statistic event tagged "package_found" that merges the given JSON object through
 * combineJsonObjectV3 and always carries an _ad_flag of 1. A null object leaves only the flag.
 */
package com.ss.android.article.pagenewark.init2;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

import org.json.JSONObject;

public class PackageFoundEvent extends StatisticEvent2 {

    @SerializedName("_ad_flag")
    public final int mAdFlag = 1;

    public PackageFoundEvent(JSONObject packageInfo) {
        if (packageInfo != null) {
            combineJsonObjectV3(packageInfo);
        }
    }

    @Override
    public String getTagName() {
        return "package_found";
    }
}
