/*
 * Gson-mapped page of subscription results. It holds a cursor and a hasMore flag for paging, a
 * following type, and a nullable item list that is null when the field is absent.
 */
package com.ss.android.application.subscribe.model

import com.google.gson.annotations.SerializedName

data class SubscribeListResponse(
    @SerializedName("cursor")
    val cursor: Long = 0L,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
    @SerializedName("following_type")
    val followingType: Int = 0,
    @SerializedName("items")
    val items: List<SubscribeItemWrapper>? = null
)
