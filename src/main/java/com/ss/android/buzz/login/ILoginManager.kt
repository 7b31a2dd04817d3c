/*
 * Defines the login contract. Profile updates and captcha requests return Deferred results, an SMS
 * verification code is sent with its outcome reported through a callback, and a query tells
 * whether a url has a request in progress. The nested Gson-annotated classes carry the request
 * body and the response shapes, and they map Kotlin properties to the server's snake_case JSON
 * keys.
 */
package com.ss.android.buzz.login

import android.content.Context
import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.login.common.PhoneNum
import kotlinx.coroutines.Deferred

interface ILoginManager {
    fun updateUserInfoAsync(loginUserInfo: LoginUserInfo): Deferred<UpdateUserInfoResult>

    fun sendVerificationCode(
        context: Context,
        phone: PhoneNum,
        imgCaptcha: String?,
        type: Int,
        smsCallback: SendCodeCallback
    )

    fun requestCaptcha(): Deferred<CaptchaData?>

    fun isRequestPending(url: String): Boolean

    class CaptchaData(
        @SerializedName("captcha")
        val imgCaptcha: String = ""
    )

    /**
     * Gson serializes these private fields by reflection, so they still reach the JSON body.
     */
    class LoginUserInfo(
        @SerializedName("name")
        private val name: String? = null,
        @SerializedName("mobile")
        private val mobile: String? = null,
        @SerializedName("gender")
        private val gender: String? = null,
        @SerializedName("avatar_uri")
        private val avatarUri: String? = null
    )

    class UpdateUserInfoResult(
        @SerializedName("code")
        private val code: Int?,
        @SerializedName("extra")
        val extra: UpdateUserInfoErrors?,
        @SerializedName("message")
        private val message: String?
    ) {
        /**
         * Success only when the code is present and equals 0, so a null code counts as failure.
         */
        fun isSuccess(): Boolean = code?.let { it == 0 } == true

        companion object

        /**
         * Per-field moderation results. Only the avatar and name messages can be read from
         * outside, and their setters are private, so only Gson deserialization fills them.
         */
        class UpdateUserInfoErrors {
            // 头像审核是否过
            @SerializedName("avatar_result")
            private var avatarResult: Boolean? = null
            // 头像审核不过原因，返回给用户看
            @SerializedName("avatar_message")
            var avatarErrorMessage: String? = null
                private set

            // 昵称审核是否过
            @SerializedName("name_result")
            private var nameResult: Boolean? = null
            // 昵称审核不过原因，返回给用户看
            @SerializedName("name_message")
            var nameErrorMessage: String? = null
                private set

            // 描述审核是否过
            @SerializedName("description_result")
            private var descriptionResult: Boolean? = null
            // 描述审核不过原因，返回给用户看
            @SerializedName("description_message")
            private var descriptionErrorMessage: String? = null
        }
    }
}
