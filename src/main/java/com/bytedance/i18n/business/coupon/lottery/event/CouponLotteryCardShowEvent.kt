/*
 * Statistics event carrying campaign_id under its Gson name, sent under the show tag. It is open
 * so that the click event reuses the payload and send().
 */
package com.bytedance.i18n.business.coupon.lottery.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

open class CouponLotteryCardShowEvent(
        @SerializedName("campaign_id") private val campaignId: Long = 0L
) : StatisticEvent2() {

    override fun getTagName(): String {
        return "coupon_lottery_card_show"
    }

    fun send() {
        StatisticSender.sendEvent(this)
    }
}
