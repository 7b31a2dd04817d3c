/*
 * Statistics event reporting a lottery image that failed to load, with its url and campaign_id
 * under Gson names. Both default to null and 0, and send() passes the event to StatisticSender.
 */
package com.bytedance.i18n.business.coupon.lottery.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

class LotteryImageLoadFailEvent(
        @SerializedName("url") private val url: String? = null,
        @SerializedName("campaign_id") private val campaignId: Long = 0L
) : StatisticEvent2() {

    override fun getTagName(): String {
        return "rd_lottery_image_load_fail"
    }

    fun send() {
        StatisticSender.sendEvent(this)
    }
}
