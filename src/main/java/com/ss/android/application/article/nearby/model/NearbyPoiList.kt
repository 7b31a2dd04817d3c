/*
 * Gson model for nearby points: the POI list plus a has-more flag and a page token, the last two
 * private.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.PoiItem

class NearbyPoiList(@SerializedName("points") var ugcPoiList: List<PoiItem>? = null
                                , @SerializedName("has_more") private var hasMore: Boolean  = false
                                , @SerializedName("page_token") private var pageToken: String  = "")
