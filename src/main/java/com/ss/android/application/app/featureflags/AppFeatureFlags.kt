/*
 * Holds boolean switches that Gson fills from the JSON keys named in each @SerializedName. Each
 * starts as false and has a private setter, so Kotlin callers can only read them and the values
 * come from deserialization.
 */
package com.ss.android.application.app.featureflags

import com.google.gson.annotations.SerializedName

class AppFeatureFlags {

    /**
     * A key missing from the JSON leaves the initializer's false in place.
     */
    @SerializedName("is_use_aot")
    var isUseAOT = false
        private set

    @SerializedName("is_use_slardar_monitor")
    var isUseSlardarMonitor = false
        private set

    @SerializedName("use_new_main_act_instead_of_reflect")
    var useNewMainActInsteadOfReflect = false
        private set

    @SerializedName("is_preload_claymore_module")
    var isPreloadClaymoreModule = false
        private set

    @SerializedName("is_preload_fragment")
    var isPreloadFragment = false
        private set

    @SerializedName("is_preload_mainpage_view")
    var isPreloadMainPageView = false
        private set

    @SerializedName("is_preload_last_stream_card_view")
    var isPreloadLastStreamCardView = false
        private set

}
