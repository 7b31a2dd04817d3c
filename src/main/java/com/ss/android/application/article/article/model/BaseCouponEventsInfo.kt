package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

/**
 * What coupon cards and event cards share: the article they come from, the title, distance,
 * image, prices, the link they open and whether the user saved them.
 */
open class BaseCouponEventsInfo {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("group_id")
    var groupId: Long = 0
    @SerializedName("item_id")
    var itemId: Long = 0
    @SerializedName("distance")
    var distance: String? = null
    @SerializedName("media_id")
    var media_id: Long = 0
    @SerializedName("image_info")
    var imageInfo: BzImage? = null
    @SerializedName("impr_id")
    var imprId: String? = null
    @SerializedName("user_repin")
    var user_repin: Boolean = false
    @SerializedName("open_url")
    var openUrl: String? = null
    @SerializedName("prices")
    var prices: List<String>? = null
}
