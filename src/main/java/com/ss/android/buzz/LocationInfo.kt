/*
 * Carries a place id and name from JSON; the Transient fields are skipped by Gson and keep their
 * defaults.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class LocationInfo(
        @SerializedName("poi_id")
        private var poiId: String = "",
        @SerializedName("poi_name")
        private var poiName: String = "",

        @Transient
        private var imprId: String = "",

        @Transient
        private var groupId: Long = 0,

        @Transient
        private var categoryId: String = "522",

        @Transient
        private var articleClass: String = ""
) {
    /**
     * Gives Gson a no-arg constructor with the same defaults, category id "522" included.
     */
    constructor() : this("", "", "", 0, "522", "")

    fun getPoiName() = poiName
}
