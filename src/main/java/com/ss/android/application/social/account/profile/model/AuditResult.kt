/*
 * Holds the audit part of a profile-update reply; only its "info" text is read, through
 * getAuditResult.
 */
package com.ss.android.application.social.account.profile.model

import com.google.gson.annotations.SerializedName

class AuditResult {

    @SerializedName("code")
    private var code: Int = 0

    @SerializedName("info")
    private var audit_result: String? = null

    fun getAuditResult(): String? {
        return audit_result
    }
}
