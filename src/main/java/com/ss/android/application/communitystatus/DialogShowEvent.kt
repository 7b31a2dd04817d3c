/*
 * A statistics event sent once the account-status hint is shown, carrying the status type and the
 * stage value, which may be null.
 */
package com.ss.android.application.communitystatus

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class DialogShowEvent(
        @SerializedName("ugc_account_status")
        private val status: Int,
        @SerializedName("ugc_account_stage")
        private val stage: String?,
) : StatisticEvent2() {
    override fun getTagName() = "rd_ugc_account_invalid_dialog_show"
}
