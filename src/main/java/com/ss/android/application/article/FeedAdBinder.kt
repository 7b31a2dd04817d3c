/*
 * Binds ad data from a feed JSON object onto a FeedItem and reports whether it did; bindAd
 * forwards to bindFeedAd unchanged.
 */
package com.ss.android.application.article

import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.article.ad.model.ad.extractField
import com.ss.android.application.article.article.FeedItem
import org.json.JSONObject

object FeedAdBinder {
@JvmStatic
fun bindFeedAd(itemTemp: FeedItem?, json: JSONObject?, forceUpdate: Boolean, preventMissing: Boolean): Boolean {
    if (itemTemp == null || json == null) {
        return false
    }
    // Null input and non-live items return false and leave the item untouched.
    if (!itemTemp.isLiveItem) {
        return false
    }
    if (itemTemp.type == 5) {
        if (itemTemp.detail == null) {
            itemTemp.detail = NativeAd()
        }
        // The safe cast leaves an existing non-NativeAd detail alone instead of throwing.
        val adTemp = itemTemp.detail as? NativeAd
        if (adTemp != null) {
            adTemp.extractField(itemTemp, json, forceUpdate, preventMissing)
            adTemp.adChannel = "feed_ad"
            adTemp.hasClickHandler = true
        }
    }
    itemTemp.viewTime = json.optLong("ad_id")
    // optLong gives 0 when ad_id is missing, which leaves an empty group key; for category news,
    // type 5 and ad_id 42 the key is news-5-42.
    itemTemp.groupKey = if (itemTemp.viewTime > 0) "${itemTemp.category}-${itemTemp.type}-${itemTemp.viewTime}" else ""
    return true
}

/** The name ArticleQueryThread calls. */
@JvmStatic
fun bindAd(itemTemp: FeedItem?, json: JSONObject?, forceUpdate: Boolean, preventMissing: Boolean): Boolean =
    bindFeedAd(itemTemp, json, forceUpdate, preventMissing)
}
