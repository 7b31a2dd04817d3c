/*
 * Carries the outcome of a GSMA login attempt: a success flag plus an optional error code, account
 * user and raw SDK response.
 */
package com.ss.android.buzz.login.common

import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse
import com.bytedance.sdk.account.user.AccountUserInfo

data class GsmaResp(
    val success: Boolean,
    val errorCode: Int? = null,
    val entity: AccountUserInfo? = null,
    val gsmaLoginResponse: GsmaLoginResponse? = null
)
