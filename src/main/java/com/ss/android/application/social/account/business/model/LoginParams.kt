package com.ss.android.application.social.account.business.model

import com.google.gson.annotations.SerializedName

/**
 * 账号登陆参数（auth 页面使用）
 */
class LoginParams(
        @SerializedName("platform") val platform: String? = "",
        @SerializedName("ext_json") val ext_json: String? = "",
        @SerializedName("login_from") val login_from: String? = "",
        @SerializedName("login_token_start_time") val login_token_start_time: Long = 0L,
        @SerializedName("login_type") val login_type: String? = "login",
        val loginStyle: Int = 0
)
