/*
 * Wraps the LotteryInfo found under the response's alert key, and is null when that key is
 * missing.
 */
package com.bytedance.i18n.business.coupon.lottery.model

import com.google.gson.annotations.SerializedName

class LotteryResponse(
        @SerializedName("alert")
        val alert: LotteryInfo? = null
)
