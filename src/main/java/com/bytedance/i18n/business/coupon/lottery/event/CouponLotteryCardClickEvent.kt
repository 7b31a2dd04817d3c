/*
 * Same campaign_id payload as the show event, sent under the click tag.
 */
package com.bytedance.i18n.business.coupon.lottery.event

class CouponLotteryCardClickEvent(campaignId: Long = 0L) : CouponLotteryCardShowEvent(campaignId) {
    override fun getTagName(): String {
        return "coupon_lottery_card_click"
    }
}
