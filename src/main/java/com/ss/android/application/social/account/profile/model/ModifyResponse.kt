/*
 * Gson-filled reply to a profile update; isSuccess holds only when message is exactly "success",
 * and data may carry audit text shown to the user.
 */
package com.ss.android.application.social.account.profile.model

import com.google.gson.annotations.SerializedName

class ModifyResponse {

    @SerializedName("message")
    private var message: String = ""

    @SerializedName("data")
    var data: AuditResult? = null
        private set

    val isSuccess: Boolean
        get() = message == "success"

    override fun toString(): String {
        return "sever_message:  $message"
    }
}
