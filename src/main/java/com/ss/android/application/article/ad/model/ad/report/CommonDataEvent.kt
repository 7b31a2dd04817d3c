/*
 * Holds the fields of the rd_ad_common_data_miss statistic event. AdCommonDataReporter fills them
 * through the setters, and Gson serializes each private field under its SerializedName key.
 */
package com.ss.android.application.article.ad.model.ad.report

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticParams

class CommonDataEvent : StatisticParams() {

    @SerializedName("ad_id")
    private var adId: String? = null

    /**
     * Int fields default to 0, so an app or API version that is never set is reported as 0.
     */
    @SerializedName("app_id")
    private var appId = 0

    @SerializedName("impr_id")
    private var imprId: String? = null

    @SerializedName("api_version")
    private var apiVersion = 0

    /**
     * Filled from the input's placement_id key but serialized under ad_placement_id.
     */
    @SerializedName("ad_placement_id")
    private var placementId: String? = null

    /**
     * Stays 0 unless the reporter found an ad_data object, in which case it becomes 1.
     */
    @SerializedName("has_ad_data")
    private var hasAdData = 0

    @SerializedName("log_extra")
    private var logExtra: String? = null

    /**
     * This field and reqId come from parsing ad_data's own log_extra string as JSON, not from the
     * top-level log_extra field.
     */
    @SerializedName("log_extra_rit")
    private var rit: String? = null

    @SerializedName("log_extra_req_id")
    private var reqId: String? = null

    @SerializedName("creative_id")
    private var creativeId: String? = null

    override fun getTagName(): String {
        return "rd_ad_common_data_miss"
    }

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setAppId(appId: Int) {
        this.appId = appId
    }

    fun setImprId(imprId: String?) {
        this.imprId = imprId
    }

    fun setApiVersion(apiVersion: Int) {
        this.apiVersion = apiVersion
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    fun setHasAdData(hasAdData: Int) {
        this.hasAdData = hasAdData
    }

    fun setLogExtra(logExtra: String?) {
        this.logExtra = logExtra
    }

    fun setRit(rit: String?) {
        this.rit = rit
    }

    fun setReqId(reqId: String?) {
        this.reqId = reqId
    }

    fun setCreativeId(creativeId: String?) {
        this.creativeId = creativeId
    }
}
