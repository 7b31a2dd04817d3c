/*
 * Gson-mapped user entry that toUserModel converts into a SubscribeSource wherever a source object
 * is needed.
 */
package com.ss.android.application.subscribe.model

import com.google.gson.annotations.SerializedName
import com.ss.android.application.subscribe.SubscribeSource

data class SubscribeUserItem(
        @SerializedName("user_id")
        val userId: Long = 0L,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("hide_follow_button")
        val hideFollowButton: Int = 0,
        @SerializedName("icon_url")
        val iconUrl: String? = null,
        @SerializedName("is_followed")
        val isFollowed: Int = 0,
        @SerializedName("is_following")
        val isFollowing: Int = 0,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("user_auth_info")
        val userAuthInfo: String? = null) {
    /**
     * Builds a new SubscribeSource and copies six fields into it: userId goes to sourceId and
     * userAuthInfo to authInfos. isFollowed and isFollowing are not copied, so the result carries
     * no follow state from this item.
     */
    fun toUserModel(): SubscribeSource {
        val user = SubscribeSource()
        user.sourceId = userId
        user.sourceName = name
        user.description = description
        user.iconUrl = iconUrl
        user.hideFollowButton = hideFollowButton
        user.authInfos = userAuthInfo
        return user
    }
}
