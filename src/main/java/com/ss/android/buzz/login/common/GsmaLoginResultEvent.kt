/*
 * Holds the fields of the "gsma_login_result" statistics event, built on ChannelThreeBase. Every
 * field is private and written only through its setter, so a caller fills in the values it knows
 * and leaves the rest at their defaults. Each @SerializedName gives the JSON key Gson uses for
 * that field. Nothing in this class reads the fields back, and no setter checks or converts its
 * input.
 */
package com.ss.android.buzz.login.common

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.ChannelThreeBase

class GsmaLoginResultEvent : ChannelThreeBase() {
    /**
     * Returns a fixed string, so every instance carries the same event name whatever its fields
     * hold.
     */
    override fun getTagName() = "gsma_login_result"

    @SerializedName("group_id")
    private var mGroupId: String? = null

    @SerializedName("item_id")
    private var mItemId: String? = null

    @SerializedName("category_name")
    private var mCategoryName: String? = null

    @SerializedName("article_class")
    private var mArticleClass: String? = null

    @SerializedName("article_sub_class")
    private var mArticleSubClass: String? = null

    @SerializedName("login_from")
    private var mLoginFrom: String? = null

    @SerializedName("login_type")
    private var mLoginType: String? = null

    /**
     * Written by setLoginResult but sent under the shorter key "result".
     */
    @SerializedName("result")
    private var mLoginResult: String? = null

    /**
     * The JSON key is "error_step" even though the setter is named setStep, so search by the key
     * when tracing a report back here.
     */
    @SerializedName("error_step")
    private var mStep: String? = null

    @SerializedName("error_string")
    private var mErrorString: String? = null

    @SerializedName("error_code")
    private var mErrorCode: Int? = null

    @SerializedName("rd_event_trace")
    private var mEventTrace: String? = null

    @SerializedName("token_duration")
    private var mTokenDuration: Long? = null

    @SerializedName("api_duration")
    private var mApiDuration: Long? = null

    @SerializedName("operator")
    private var mOperator: Int? = null

    /**
     * Non-null with a default of false, so it has a value even when setGsmaLoginFailed is never
     * called. With Gson's default settings, fields left null are omitted, so this key is still
     * sent.
     */
    @SerializedName("gsma_login_failed")
    private var mGSMALoginFailed: Boolean = false

    @SerializedName("gsma_duration")
    private var mGSMADuration: Long? = null

    /**
     * Starts as "OTP", and setSubType accepts only a non-null String, so this key never holds
     * null.
     */
    @SerializedName("sub_type")
    private var mSubType: String = "OTP"

    /**
     * The city is sent under "location", not "city".
     */
    @SerializedName("location")
    private var mCity: String? = null

    @SerializedName("longitude")
    private var mLongitude: Double? = null

    @SerializedName("latitude")
    private var mLatitude: Double? = null

    fun setGroupId(groupId: String?) {
        mGroupId = groupId
    }

    fun setItemId(itemId: String?) {
        mItemId = itemId
    }

    fun setCategoryName(categoryName: String?) {
        mCategoryName = categoryName
    }

    fun setArticleClass(articleClass: String?) {
        mArticleClass = articleClass
    }

    fun setArticleSubClass(articleSubClass: String?) {
        mArticleSubClass = articleSubClass
    }

    fun setLoginFrom(loginFrom: String?) {
        mLoginFrom = loginFrom
    }

    fun setLoginType(loginType: String?) {
        mLoginType = loginType
    }

    fun setLoginResult(loginResult: String?) {
        mLoginResult = loginResult
    }

    fun setStep(step: String?) {
        mStep = step
    }

    fun setErrorString(errorString: String?) {
        mErrorString = errorString
    }

    fun setErrorCode(errorCode: Int?) {
        mErrorCode = errorCode
    }

    fun setEventTrace(eventTrace: String?) {
        mEventTrace = eventTrace
    }

    fun setTokenDuration(tokenDuration: Long?) {
        mTokenDuration = tokenDuration
    }

    fun setApiDuration(apiDuration: Long?) {
        mApiDuration = apiDuration
    }

    fun setOperator(operator: Int?) {
        mOperator = operator
    }

    fun setGsmaLoginFailed(gsmaLoginFailed: Boolean) {
        mGSMALoginFailed = gsmaLoginFailed
    }

    fun setGsmaDuration(gsmaDuration: Long?) {
        mGSMADuration = gsmaDuration
    }

    fun setSubType(subType: String) {
        mSubType = subType
    }

    fun setCity(city: String?) {
        mCity = city
    }

    fun setLongitude(longitude: Double?) {
        mLongitude = longitude
    }

    fun setLatitude(latitude: Double?) {
        mLatitude = latitude
    }
}
