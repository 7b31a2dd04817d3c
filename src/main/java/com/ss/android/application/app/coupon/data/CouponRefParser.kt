/*
 * Turns a feed cell of type 410 into a CouponRefModel. accepts checks the cell type and that the
 * JSON object is present, and createModel then builds the model from the raw string.
 */
package com.ss.android.application.app.coupon.data

import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.RefParser
import com.ss.android.marker.MarkerInterface
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class CouponRefParser : RefParser() {
    override fun createModel(feedItem: FeedItem?, json: JSONObject?, raw: String?): MarkerInterface {
        return parseModel(feedItem, json, raw)
    }

    /**
     * A null json is rejected even when the type matches.
     */
    override fun accepts(cellType: Int, json: JSONObject?): Boolean {
        if (json == null) {
            return false
        }
        return cellType == getRefType()
    }

    override fun getRefType(): Int {
        return 410
    }

    protected fun parseModel(feedItem: FeedItem?, json: JSONObject?, raw: String?): CouponRefModel {
        // Only raw is read; feedItem and json are ignored, so raw must hold the whole card object.
        return GsonProvider.getDefaultGson().fromJson<CouponRefModel>(raw, CouponRefModel::class.java)
    }

}
