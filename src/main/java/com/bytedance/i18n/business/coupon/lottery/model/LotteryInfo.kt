/*
 * Gson-mapped data for one lottery card: image, button text, URL to open and activity id, which is
 * 0 when not set.
 */
package com.bytedance.i18n.business.coupon.lottery.model

import com.google.gson.annotations.SerializedName

class LotteryInfo(
        @SerializedName("image_url")
        val imageURL: String? = null,
        @SerializedName("action_text")
        val actionText: String? = null,
        @SerializedName("open_url")
        val openURL: String? = null,
        @SerializedName("activity_id")
        val activityId: Long = 0L
)
