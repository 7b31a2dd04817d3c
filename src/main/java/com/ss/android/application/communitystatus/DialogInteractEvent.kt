/*
 * A statistics event that records which button a user pressed on the account-status hint. It
 * carries the status type and the action string.
 */
package com.ss.android.application.communitystatus

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class DialogInteractEvent(
        @SerializedName("ugc_account_status")
        private val status: Int,
        @SerializedName("ugc_account_dialog_action")
        private val action: String,
) : StatisticEvent2() {
    override fun getTagName() = "rd_ugc_account_invalid_dialog_interact"
}
