/*
 * Gson-mapped list entry whose integer type selects the payload: 1 is user, 2 is topic and 3 is
 * tag. Any other value sets none of the three flags.
 */
package com.ss.android.application.subscribe.model

import com.google.gson.annotations.SerializedName

data class SubscribeItemWrapper(
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("user")
        val user: SubscribeUserItem? = null,
        @SerializedName("topic")
        val topic: SubscribeForum? = null) {


    val isTopicType get() = type == 2
    val isUserType get() = type == 1
    val isTagType get() = type == 3
}
