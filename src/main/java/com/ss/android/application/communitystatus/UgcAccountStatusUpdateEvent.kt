/*
 * Statistic event tagged rd_ugc_account_status_update, carrying one account-status update attempt
 * as Int and String values. Property names differ from their SerializedName keys; for example,
 * isLogin is named ignore_for_did_not_login for Gson.
 */
package com.ss.android.application.communitystatus

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class UgcAccountStatusUpdateEvent(
    @field:SerializedName("ugc_account_status")
    private val ugcAccountStatus: Int,
    @field:SerializedName("ugc_account_update_position")
    private val updatePosition: String,
    @field:SerializedName("force_update")
    private val forceUpdate: Int,
    @field:SerializedName("ignore_for_did_not_login")
    private val isLogin: Int,
    @field:SerializedName("ignore_for_interval")
    private val isOverdue: Int,
    @field:SerializedName("ugc_account_update_result")
    private val isRequestSuccess: Int
) : StatisticEvent2() {
    override fun getTagName(): String {
        return "rd_ugc_account_status_update"
    }
}
