package com.ss.android.application.social.platform

import com.google.gson.annotations.SerializedName

/**
 * One third-party platform linked to the user's account, as listed under "connects" of the user info.
 */
class BuzzPlatformInfo(
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("profile_url")
    val profileUrl: String? = null,
    @SerializedName("name")
    val name: String? = null
)
