/*
 * Holds the nearby feed response as parsed by Gson: the category items for the header list, the
 * post entrance tags and a navigation title, all nullable with defaults.
 */
package com.ss.android.application.article.nearby.data

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.nearby.model.NearbyCategoryItem
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem

class NearbyPostResponse(@SerializedName("items") val items: List<NearbyCategoryItem>? = null,
                         @SerializedName("article_tags") val postTags: List<NearbyPostEntranceItem>? = null,
                         @SerializedName("post_navigation_title") val postNavigationTitle: String? = "")
