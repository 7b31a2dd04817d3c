/*
 * Gson-mapped forum model. displayName derives a label from the forum's name and refer type:
 * official and invite forums keep their name as is, and every other forum gets a leading # unless
 * its name already starts with one.
 */
package com.ss.android.application.subscribe.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

open class SubscribeForum(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("link")
    private val link: String? = null,
    @SerializedName("user_subscription")
    var userSubscription: Int = 0,
    @SerializedName("follower_count")
    val followerCount: Int = 0,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("avatar")
    val avatar: BzImage? = null,
    // 5: official forum
    // 4: invite forum
    @SerializedName("forum_refer_type")
    private val forumReferType: Int = 0
) {
    // 是否官方圈子 官方圈子不显示 # 号
    open val isOfficialForum get() = forumReferType == 5
    // 是否受邀圈子 受邀圈子不显示 # 号
    open val isInviteForum get() = forumReferType == 4

    /**
     * A null or empty name gives null. Example: name "news" with refer type 0 gives "#news",
     * "#news" stays "#news", and "news" with refer type 5 stays "news".
     */
    val displayName: String?
        get() = if (TextUtils.isEmpty(name)) null else
            when {
                isOfficialForum -> name
                isInviteForum -> name
                // name is non-null here because TextUtils.isEmpty returned false for it above.
                name!!.startsWith("#") -> name
                else -> "#$name"
            }
}
