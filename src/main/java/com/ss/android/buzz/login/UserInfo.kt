/*
 * Holds a user profile read from JSON by Gson, where each field binds to a snake_case key through
 * @SerializedName and falls back to zero or null when the key is absent. isSessionExpired checks
 * whether the name field carries the session_expired marker.
 */
package com.ss.android.buzz.login

import com.google.gson.annotations.SerializedName
import com.ss.android.application.social.platform.BuzzPlatformInfo

class UserInfo(
    @SerializedName("user_id")
    val userID: Long = 0,
    @SerializedName("user_id_str")
    private val userIdStr: String? = null,
    @SerializedName("name")
    private val name: String? = null,
    @SerializedName("screen_name")
    val screenName: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("new_user")
    val newUser: Int = 0,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("error_code")
    val errorCode: String? = null,
    @SerializedName("search_id")
    val search_id: String? = null,
    @SerializedName("connects")
    val connects: List<BuzzPlatformInfo>? = null,
    @SerializedName("pendant")
    val pendant: String? = null,
    @Transient private val extraInfo: String = ""
) {

    /**
     * A null name compares unequal, so a missing name gives false.
     */
    fun isSessionExpired(): Boolean = "session_expired" == name
}
