/*
 * Handles the result that the open API object reports for the launching intent and always hands
 * off to TikTokLoginActivity. onCreate creates that object and passes it the intent, with this
 * activity as the callback target. The first two a(...) overrides both end in startLogin, which
 * launches TikTokLoginActivity and finishes this activity. Failure paths pass an empty auth code,
 * which makes TikTokLoginActivity finish at once.
 */
package com.ss.android.application.social.account.business.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.ss.android.application.social.account.AccountStatistics
import com.ss.android.application.social.account.business.model.LoginParams
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger

class BdEntryActivity : AppCompatActivity(), com.bytedance.sdk.open.aweme.a.a_2 {

    /**
     * Assigned in onCreate before the intent is handed over, so startLogin and reportLoginResult
     * can read a() from it.
     */
    private lateinit var ttOpenApi: com.bytedance.sdk.open.aweme.a.b

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ttOpenApi = TikTokOpenApiFactory.create(this)
        ttOpenApi.a(intent, this)
    }

    /**
     * Failure path: shows a toast and continues with an empty auth code and no login params.
     */
    override fun a(intent: Intent?) {
        ToastUtils.show(getString(R.string.failed), Toast.LENGTH_LONG)
        startLogin("", null)
    }

    override fun a(response: com.bytedance.sdk.open.aweme.c.c.b?) {
        val authResponse = response as? com.bytedance.sdk.open.aweme.authorize.b.a_2.b
        // Only a non-null response whose b() is true forwards authResponse.a as the auth code; the
        // params are parsed from authResponse.b as JSON.
        if (response != null && response.b()) {
            startLogin(authResponse?.a, parseLoginParams(authResponse?.b))
        } else {
            ToastUtils.show(getString(R.string.failed), Toast.LENGTH_LONG)
            // Failure is reported before the hand-off; a null error string or code is logged as
            // empty or 0.
            reportLoginResult(false, parseLoginParams(authResponse?.b), authResponse?.e, authResponse?.d)
            startLogin("", null)
        }
    }

    override fun a(resp: com.bytedance.sdk.open.aweme.c.c.a_2?) {
        Logger.log("BdEntryActivity", "${resp?.g}")
    }

    /**
     * When loginParams is null, only auth_code is put, so TikTokLoginActivity sees no other
     * extras. finish() after launching keeps this activity from being returned to.
     */
    private fun startLogin(authCode: String?, loginParams: LoginParams?) {
        val intent = Intent(this, TikTokLoginActivity::class.java)
        intent.putExtra("auth_code", authCode)
        loginParams?.run {
            intent.putExtra("platform", platform)
            intent.putExtra("ext_json", ext_json)
            intent.putExtra("login_from", login_from)
            // Milliseconds since the token flow began. For example, a start of 1000 and a current
            // time of 4000 gives 3000; the default start of 0 yields the whole current epoch time.
            intent.putExtra("login_token_duration", System.currentTimeMillis() - login_token_start_time)
            intent.putExtra("login_api_start_time", System.currentTimeMillis())
            intent.putExtra("login_type", login_type)
            intent.putExtra("is_native", if(ttOpenApi.a()) 1 else 0)
            intent.putExtra("login_style", loginStyle)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Any parse exception falls back to a LoginParams with all default values.
     */
    private fun parseLoginParams(jsonDataStr: String?): LoginParams {
        return try {
            GsonProvider.getDefaultGson().fromJson(jsonDataStr, LoginParams::class.java)
        } catch (e: Exception) {
            LoginParams()
        }
    }

    private fun reportLoginResult(isSuccess: Boolean, loginParams: LoginParams?, error: String?, errorCode: Int?) {
        val data = linkedMapOf<String, Any>()
        data["login_from"] = loginParams?.login_from ?: ""
        data["login_type"] = "tiktok"
        data["result"] = if (isSuccess) "success" else "failed"
        data["error_step"] = "token"
        data["error_string"] = error ?: ""
        data["error_code"] = errorCode ?: 0
        data["is_native"] = if(ttOpenApi.a()) 1 else 0
        // If no AccountStatistics service is returned, nothing is logged.
        ServiceManager.getServiceOrNull(AccountStatistics::class.java)?.logEvent("login_result", data, null)
    }
}
