/*
 * Packs the launch extras into LoginParams JSON and builds an authorization request that carries
 * that JSON and BdEntryActivity's class name. It sends the request through the open API object and
 * then finishes at once.
 */
package com.ss.android.application.social.account.business.view

import android.os.Bundle
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.ss.android.application.social.account.business.model.LoginParams
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.GsonProvider

/**
 * tiktok授权方式
 */
class TikTokAuthActivity : BaseAccountActivity() {
    override fun getLayoutId(): Int = R.layout.ss_authorize_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startAuthorize(getLoginParamsJson())
        finish()
    }

    private fun getLoginParamsJson(): String {
        // login_type is read from the intent rather than the bundle and falls back to "login", and
        // a missing login_style becomes 0. With no extras at all, the JSON is an empty string.
        intent.extras?.run {
            val loginParams = LoginParams(
                    getString("platform", ""),getString("ext_json", ""),
                    getString("login_from", ""), getLong("login_token_start_time", 0L),
                    intent.getStringExtra("login_type") ?: "login", getInt("login_style", 0))
            return GsonProvider.getDefaultGson().toJson(loginParams)
        }
        return ""
    }

    private fun startAuthorize(extraJson: String) {
        val ttOpenApi = TikTokOpenApiFactory.create(this)
        val request = com.bytedance.sdk.open.aweme.authorize.b.a_2.a_3()
        request.d = "user_info"
        request.a = extraJson
        request.j = BdEntryActivity::class.java.canonicalName
        ttOpenApi.a(request)
    }
}
