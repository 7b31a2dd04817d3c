/*
 * Handles the private app.getUserInfo bridge call. It reads the current account from
 * AccountDataManager and returns uid, name, avatar_url, auth_type and login_status in one success
 * result.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.buzz.UserAuthorInfoParser
import org.json.JSONException
import org.json.JSONObject

class UserInfoModule {

    @BridgeMethod(value = "app.getUserInfo", privilege = "private", sync = "ASYNC")
    @Throws(JSONException::class)
    fun getUserInfo(@BridgeContextParam bridgeContext: BridgeContext) {
        val jsonResult = JSONObject()

        // uid is sent as a string, not a number.
        jsonResult.put("uid", AccountDataManager.getInstance().getUserId().toString())
        jsonResult.put("name", AccountDataManager.getInstance().getUserName())
        jsonResult.put("avatar_url", AccountDataManager.getInstance().getAvatarUrl())

        // If parsing the auth info yields null, the value is null, and JSONObject.put with null
        // removes the key, so auth_type is then left out.
        jsonResult.put("auth_type", UserAuthorInfoParser.parse(
            AccountDataManager.getInstance().getAuthInfo())?.getAuthType())

        // login_status is 1 when logged in and 0 otherwise.
        jsonResult.put("login_status", if (AccountDataManager.getInstance().isLogin()) 1 else 0)

        bridgeContext.callback(BridgeResult.createSuccessResult(jsonResult, "success"))
    }

}
