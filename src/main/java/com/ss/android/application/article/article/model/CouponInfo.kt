package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName

/**
 * A coupon card: the shop's address, its sale tips and its review score.
 */
class CouponInfo : BaseCouponEventsInfo() {
    @SerializedName("address")
    var address: String? = null
    @SerializedName("tips")
    var tips: String? = null
    @SerializedName("score")
    var score: Score? = null

    /**
     * Average rating out of five and the number of reviews.
     */
    class Score {
        @SerializedName("score")
        var score: Float? = null
        @SerializedName("num")
        var num: Int? = null
    }
}
