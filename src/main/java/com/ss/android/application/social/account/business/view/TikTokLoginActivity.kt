/*
 * Final step of the login hand-off. It reads the auth code from its intent and records the
 * incoming login params on statTracker. When a code is present, it registers with
 * SocialAccountManager and passes the code to reportStatistic. It stays open until
 * onAccountRefresh or a back press finishes it. onDestroy detaches it from SocialAccountManager
 * and empties the shared AccountCallbackRegistry.
 */
package com.ss.android.application.social.account.business.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.social.account.business.model.AccountCallbackRegistry
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.manager.SocialAccountManager
import com.ss.android.utils.kit.Logger

class TikTokLoginActivity : AppCompatActivity(), AccountRefreshListener {

    private var authCode: String? = null
    private var loginType: String? = null
    private var statTracker = com.ss.android.framework.statistic.helper.EventParamHelper("TikTokLoginActivity")

    companion object {
        private const val TAG = "TikTokLoginActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authCode = intent.getStringExtra("auth_code")
        loginType = intent.getStringExtra("login_type")

        // Params are recorded before the code check, so even a launch with an empty code fills
        // statTracker.
        reportLoginParams()

        if (authCode.isNullOrEmpty()) {
            finish()
            return
        }
        SocialAccountManager.getInstance().registerListener(this)

        SocialAccountManager.getInstance().reportStatistic(this, statTracker, "tiktok", loginType, authCode)
    }

    /**
     * Finishes on any refresh, whether isLogin is true or false.
     */
    override fun onAccountRefresh(isLogin: Boolean, type: Int, userInfo: AccountInfo?) {
        Logger.log(TAG, "onAccountRefresh--Login $isLogin ,info $userInfo")
        finish()
    }

    override fun onBackPressed() {
        // super is not called: back only finishes the activity, and does nothing if it is already
        // finishing.
        if (isFinishing) {
            return
        }
        finish()
    }

    override fun onDestroy() {
        SocialAccountManager.getInstance().unregisterViewCallback(this)
        // Clears every callback in the singleton registry, not just those tied to this activity.
        AccountCallbackRegistry.getInstance().clearCallbacks()
        super.onDestroy()
    }

    private fun reportLoginParams() {
        statTracker.put("login_platform", intent.getStringExtra("platform"))
        statTracker.put("ext_json", intent.getStringExtra("ext_json"))
        statTracker.put("login_from", intent.getStringExtra("login_from"))
        statTracker.put("login_token_duration", intent.getStringExtra("login_token_duration"))
        statTracker.put("login_api_start_time", System.currentTimeMillis())
        statTracker.put("login_type", "tiktok")
        // -1 marks a launch without is_native; BdEntryActivity sends 0 or 1 only when it has login
        // params.
        statTracker.put("is_native", intent.getIntExtra("is_native", -1))
    }
}
