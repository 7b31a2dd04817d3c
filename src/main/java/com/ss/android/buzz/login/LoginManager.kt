/*
 * Implements the login contract against the network. Profile updates are posted as JSON, captcha
 * refreshes are fetched with a GET, and SMS codes are handed to the account service. Both network
 * calls run as async coroutines on the API dispatcher and parse a BaseResp envelope. A 403
 * permission status or a failed response becomes an exception that is caught inside the coroutine,
 * so callers get a fallback value rather than an error. While a captcha request runs, its url is
 * held in a synchronized set that isRequestPending reads.
 */
package com.ss.android.buzz.login

import android.content.Context
import com.bytedance.common.utility.NetworkClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.application.social.account.delegate.network.NetworkHelper
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.getErrorCode2
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class LoginManager : ILoginManager {
    private val networkHelper: NetworkHelper = NetworkHelper.getInstance()
    /**
     * The config is read once, when the manager is built, and its apiHost forms the captcha url.
     */
    private val settingsService = ServiceManager.getService(ConfigProvider::class.java).getConfig()
    private val accountService = ServiceManager.getService(AccountContextProvider::class.java)
    private val networkClient: NetworkClient = NetworkClient.getDefault()
    /**
     * Captcha urls whose requests are in progress. A set, so each url is held once.
     */
    private val pendingRequestUrls: MutableSet<String> =
        java.util.Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * True while a requestCaptcha call for that url is between adding the url and its finally
     * block.
     */
    override fun isRequestPending(url: String) = url in pendingRequestUrls

    /**
     * Any failure, including the 403 and server-error checks below, yields a result with code -1
     * and the getErrorCode2 message, so isSuccess is false.
     */
    override fun updateUserInfoAsync(loginUserInfo: ILoginManager.LoginUserInfo) =
        GlobalScope.async(ThreadPools.apiDispatcher) {
            val url = networkHelper.updateUserInfoUrl
            try {
                // The cast gives access to the post overload that takes a body. If the default
                // client is another type, a ClassCastException is thrown and becomes the -1
                // result.
                val jsonResult = (networkClient as AbsNetworkClient).post(
                    url,
                    GsonProvider.getDefaultGson().toJson(loginUserInfo),
                    null
                )
                val resp: BaseResp<ILoginManager.UpdateUserInfoResult> =
                    GsonProvider.getDefaultGson()
                        .fromJson(jsonResult, object :
                            TypeToken<BaseResp<ILoginManager.UpdateUserInfoResult>>() {}.type)
                // This is checked before isSuccess, so a forbidden response raises
                // ForbiddenException rather than a server error.
                if (resp.permissionStatus == 403) {
                    throw ForbiddenException(resp.permissionStatus)
                }
                if (!resp.isSuccess) {
                    throw ServerRespException(
                        resp.errorCode,
                        resp = JsonParser().parse(jsonResult)
                    )
                }
                // A successful response with no data throws NullPointerException here, which also
                // ends as the -1 result.
                return@async resp.data!!
            } catch (e: Exception) {
                e.printStackTrace()
                ILoginManager.UpdateUserInfoResult(-1, null, e.getErrorCode2())
            }
        }

    override fun sendVerificationCode(
        context: Context,
        phone: PhoneNum,
        imgCaptcha: String?,
        type: Int,
        smsCallback: SendCodeCallback
    ) {
        accountService.sendSmsCode(
            context,
            phone.toString(),
            imgCaptcha,
            type,
            0,
            smsCallback
        )
    }

    /**
     * Resolves to the captcha data, or to null when the request fails in any way.
     */
    override fun requestCaptcha() =
        GlobalScope.async(ThreadPools.apiDispatcher) {
            var url = settingsService.apiHost + "/passport/mobile/refresh_captcha/"
            // The url is added before the request, so isRequestPending reports true while it runs,
            // and the finally block removes it on every path. Because the set holds each url once,
            // with two overlapping calls whichever finishes first clears it.
            pendingRequestUrls += url
            try {
                networkClient.get(url).let {
                    val resp: BaseResp<ILoginManager.CaptchaData> =
                        GsonProvider.getDefaultGson()
                            .fromJson(it, object :
                                TypeToken<BaseResp<ILoginManager.CaptchaData>>() {}.type)
                    if (resp.permissionStatus == 403) {
                        throw ForbiddenException(resp.permissionStatus)
                    }
                    if (!resp.isSuccess) {
                        throw ServerRespException(resp.errorCode, resp = JsonParser().parse(it))
                    }
                    // Leaves the coroutine with the data; the finally block still runs before the
                    // Deferred completes.
                    return@async resp.data!!
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Null becomes the Deferred's value for any caught failure.
                null
            } finally {
                pendingRequestUrls -= url
            }
        }

}
