/*
 * Gson-mapped record for one comment, holding its author, creation time, reply position, digg and
 * bury counts, the viewer's own digg and bury values, a status code and an optional image list.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin gives a no-argument constructor Gson can use, and keys
 * missing from the JSON keep these values (status 1, imageList null). Only the vote counters,
 * status and auth info are var, so they can change after parsing. Since this is a data class,
 * equals and hashCode cover those var fields too, so a changed counter changes them.
 */
data class TopComment(
    @field:SerializedName("create_time")
    val createTime: Long = 0L,

    @field:SerializedName("user_name")
    val userName: String = "",

    @field:SerializedName("description")
    val description: String = "",

    @field:SerializedName("reply_count")
    val replyCount: Int = 0,

    @field:SerializedName("user_digg")
    var userDigg: Int = 0,

    @field:SerializedName("reply_to_comment_id")
    val replyToCommentId: Long = 0L,

    @field:SerializedName("user_profile_image_url")
    val userProfileImageUrl: String = "",

    @field:SerializedName("bury_count")
    var buryCount: Int = 0,

    @field:SerializedName("digg_count")
    var diggCount: Int = 0,

    @field:SerializedName("group_id")
    val groupId: Long = 0L,

    @field:SerializedName("user_id")
    val userId: Long = 0L,

    @field:SerializedName("reply_index")
    val replyIndex: Int = 0,

    @field:SerializedName("anonymous_digg_count")
    val anonymousDiggCount: Int = 0,

    @field:SerializedName("user_bury")
    var userBury: Int = 0,

    @field:SerializedName("id")
    val id: Long = 0L,

    @field:SerializedName("text")
    val text: String = "",

    @field:SerializedName("user_verified")
    val userVerified: Boolean = false,

    @field:SerializedName("user_auth_info")
    var mCommentAuthorVeriry: String? = null,

    @field:SerializedName("status")
    var status: Int = 1,

    @field:SerializedName("image_list")
    val imageList: List<BzImage>? = null

)
