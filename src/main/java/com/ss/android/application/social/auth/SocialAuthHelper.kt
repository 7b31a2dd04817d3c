/*
 * Handles the app's side of third-party sign-in: it reads the result Intent from an auth screen,
 * starts platform login through AccountContextProvider, and tells the server when an app share
 * happened. Both result readers accept only a result that was not cancelled and whose extras hold
 * a "callback" URL with a scheme starting "snssdk". handleAuthCallback then treats a non-empty
 * session_key as success and refreshes AccountDataManager with a login type from SpipeStorage.
 * isConnectSwitchCallback only inspects error_name. Parse errors are caught and turn into false.
 */
package com.ss.android.application.social.auth

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.spipe.SpipeStorage
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.api.AbsApiThread
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.Logger

object SocialAuthHelper {
    /**
     * The flag is set and saved before the request starts, so it stays set even if the network
     * call fails; the request itself runs on a low-priority background thread.
     */
    fun shareApp(context: android.content.Context, item: CoreModelItem) {
        item.appShared = true
        AccountDataManager.getInstance()
            .saveToPrefs()

        // For example, a platformName of "twitter" appends "?platform=twitter" to the URL that
        // buildIsubUrl builds.
        val url = HostConfig.buildIsubUrl("/2/data/v2/app_share/") +
                "?platform=" + item.platformName
        object : AbsApiThread("ShareAppUponAuth", AbsApiThread.Priority.LOW) {
            override fun run() {
                try {
                    ServiceManager.getService(HttpClient::class.java).fetchByUrl(url)
                } catch (e: Throwable) {
                    // A failed request is only logged and not retried.
                    Logger.d("Auth", "app_share exception:" + e)
                }

            }
        }.start()
    }

    /**
     * Returns true only when the callback URL carries a non-empty session_key. A cancelled result,
     * missing extras or callback, a scheme other than snssdk, an auth error or a parse exception
     * all give false.
     */
    fun handleAuthCallback(context: android.content.Context, result_code: Int, data: android.content.Intent?): Boolean {
        if (result_code == android.app.Activity.RESULT_CANCELED) {
            return false
        }

        val extras = data?.extras ?: return false

        if (!extras.containsKey("callback")) {
            return false
        }

        val callback = extras.getString("callback")
        val platformName = extras.getString("platform")
        // The query part carries the session key, so it is left out of the log.
        Logger.info("Auth", "callback: ${callback?.substringBefore('?')}")
        try {

            val uri = android.net.Uri.parse(callback)

            val scheme = uri.scheme
            if (scheme != null && scheme.startsWith("snssdk")) {
                // A non-empty session_key means the platform authorization succeeded.
                val session_key = uri.getQueryParameter("session_key")
                // A missing or empty key counts as failure; if the server sent an
                // error_description, it is shown as a short toast before returning false.
                if (session_key == null || session_key.isEmpty()) {
                    val errorMsg = uri.getQueryParameter("error_description")
                    if (errorMsg != null) {
                        ToastUtils.show(errorMsg, Toast.LENGTH_SHORT)
                    }
                    return false
                }
                // Only the exact value "1" marks a newly linked platform; an absent parameter or
                // any other value counts as not new.
                val is_new = "1" == uri.getQueryParameter("new_platform")
                val loginType = ServiceManager.getService(SpipeStorage::class.java).resolveLoginType(
                    is_new,
                    platformName
                )

                AccountDataManager.getInstance().refreshWithFlags(context, loginType)
                return true
            }

        } catch (ee: Exception) {
            Logger.info("Auth", "exception when parsing callback url " + callback?.substringBefore('?'))
        }

        return false
    }

    fun loginWithPlatform(context: Context, helper: EventParamHelper, platform: String, type: String, code: String){
        // The login type here is always resolved with is_new set to true, unlike
        // handleAuthCallback, which reads that flag from the callback.
        val loginType = ServiceManager.getService(SpipeStorage::class.java).resolveLoginType(true, platform)
        val pair =
            ServiceManager.getService(FeatureFlagService::class.java).getPlatformLoginInfo(platform)
        // When the feature flag's first value is false, nothing happens and the caller gets no
        // signal; otherwise the second value goes to authorizePlatform along with the code and
        // type.
        if (pair.first) {
            ServiceManager.getService(AccountContextProvider::class.java).authorizePlatform(
                context,
                helper, pair.second, platform, code,
                loginType, type, AccountDataManager.getInstance().listener
            )
        }
    }

    /**
     * true: connect_switch callback
     * false: other cases, else
     */
    fun isConnectSwitchCallback(result_code: Int, data: Intent?): Boolean {
        // Applies the same checks as handleAuthCallback but never logs, shows a toast or refreshes
        // the account; it is true only when error_name is exactly "connect_switch".
        if (result_code == android.app.Activity.RESULT_CANCELED) {
            return false
        }

        val extras = data?.extras ?: return false

        if (!extras.containsKey("callback")) {
            return false
        }
        val callback = extras.getString("callback")
        try {
            val uri = android.net.Uri.parse(callback)

            val scheme = uri.scheme
            if (scheme != null && scheme.startsWith("snssdk")) {
                val error_name = uri.getQueryParameter("error_name")
                if ("connect_switch" == error_name) {
                    return true
                }
            }

        } catch (ee: Exception) {
        }

        return false
    }

}
