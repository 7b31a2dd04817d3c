/*
 * Turns an install-conversion attribution map into an event tagged
 * rd_install_conversion_data_loaded. The whole map becomes JSON in extra, and a few keys are
 * copied into their own fields. A null map leaves every field at its default.
 */
package com.ss.android.article.pagenewark.init.attribution

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

class InstallConversionLoadedEvent(attributionData: Map<String?, Any?>?) : AttributionEvent() {
    @SerializedName(value = "extra")
    private var extra: String? = null

    @SerializedName(value = "af_dp_exist")
    private var afDpExist: Int = 0

    @SerializedName(value = "af_status")
    private var afStatus: String? = null

    @SerializedName(value = "af_message")
    private var afMessage: String? = null

    @SerializedName(value="is_first_launch")
    private var isFirstLaunch: String ?= null

    init {
        try {
            if (attributionData != null) {
                extra = JSONObject(attributionData).toString()

                // Set only when the key exists with a non-null value, so {"af_dp": null} still
                // reports 0.
                if (attributionData.containsKey("af_dp") && attributionData["af_dp"] != null) {
                    afDpExist = 1
                }

                if (attributionData.containsKey("af_status")) {
                    // A key present with a null value becomes the text "null", since toString on a
                    // null Any? returns that.
                    afStatus = attributionData["af_status"].toString()
                }

                if (attributionData.containsKey("af_message")) {
                    afMessage = attributionData["af_message"].toString()
                }
                if(attributionData.containsKey("is_first_launch")){
                    isFirstLaunch = attributionData["is_first_launch"].toString()
                }
            }
        } catch (e: Exception) {
            // The exception is logged, not thrown, and fields filled before it keep their values.
            ErrorReporter.logError(e)
        }
    }

    override fun getTagName(): String? {
        return "rd_install_conversion_data_loaded"
    }
}
