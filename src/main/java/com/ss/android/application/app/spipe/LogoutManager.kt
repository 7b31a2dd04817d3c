/*
 * Signs the current account out. It uses the account service when both the constant and the
 * feature flag enable it, and otherwise calls the logout API on a background thread. Either path
 * ends by posting a notifier to the ThreadPools2 handler. On success the notifier clears
 * AccountDataManager and calls onCancel on each registered listener; on failure it picks an error
 * message and calls onError on them. Listener callbacks then run on a ThreadPools2 worker rather
 * than on the handler.
 */
package com.ss.android.application.app.spipe

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.api.AbsApiThread
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.network.utils.NetworkErrorUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object LogoutManager : LogoutListenerRegistry {
    /**
     * A copy-on-write list lets the notifiers iterate while listeners are added or removed, and
     * each loop sees the list as it was when iteration began.
     */
    private val listeners = CopyOnWriteArrayList<LoginCallback>()

    override fun addListener(listener: LoginCallback) {
        // The contains check keeps a listener from being registered twice, so it is notified once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: LoginCallback) {
        listeners.remove(listener)
    }

    override fun logout() {
        if (AppConstants.useAccountService
            && ServiceManager.getService(FeatureFlagService::class.java)
                .isAccountServiceEnabled()
        ) {
            ServiceManager.getService(AccountContextProvider::class.java)
                .logout(AppContext.context, createLogoutListener())
            return
        }

        LogoutThread("LogoutThread", AbsApiThread.Priority.HIGH).start()
    }

    private fun createLogoutListener(): LoginCallback {
        AccountDataManager.getInstance().getUserId()
        return LogoutEventListener()
    }

    /**
     * Maps the account service's callbacks onto the same notifiers as the HTTP path, with onCancel
     * treated as a successful logout.
     */
    private class LogoutEventListener : LoginCallback {
        override fun onCancel() {
            runOnMainThread {}
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            // Error code 1 also counts as success. For example, onError(1, msg) clears the account
            // and calls onCancel on the listeners, while onError(5, msg) reaches them as
            // onError(ERROR_UNKNOWN, msg).
            if (errorCode == 1) {
                runOnMainThread {}
                return
            }

            // Every other error is reported as ERROR_UNKNOWN and keeps the service's message, not
            // its code.
            notifyLogoutFailure(NetworkErrorUtils.ERROR_UNKNOWN, errorMessage)
        }
    }

    private class LogoutThread(name: String, priority: AbsApiThread.Priority) : AbsApiThread(name, priority) {
        override fun run() {
            performLogout()
        }
    }

    private fun performLogout() {
        val response: String?
        var errorCode: Int

        try {
            val url = HostConfig.buildIsubUrl(
                "/api/" + HostConfig.apiVersion + "/auth/logout"
            )
            response = ServiceManager.getService(HttpClient::class.java)
                .fetchByUrl(url)

            if (!StringUtils.isEmpty(response)) {
                val jSONObject = JSONObject(response)
                if (AbsApiThread.isSessionExpired(jSONObject)) {
                    // An expired session is handled the same as a successful logout
                    runOnMainThread {}
                    return
                } else if (AbsApiThread.isApiSuccess(jSONObject)) {
                    // An API success returns here. An empty response or any other reply falls
                    // through to failure code ERROR_UNKNOWN.
                    runOnMainThread {}
                    return
                }
            }

            errorCode = NetworkErrorUtils.ERROR_UNKNOWN
        } catch (th: Throwable) {
            // Any throwable, including a JSONException from a malformed body, is mapped to a code
            // by NetworkErrorUtils, and the failure message passed on is the literal "error".
            errorCode = NetworkErrorUtils.getErrorCode(AppContext.context, th)
        }

        notifyLogoutFailure(errorCode, "error")
    }

    private fun notifyLogoutFailure(errorCode: Int, errorMessage: String) {
        ThreadPools2.getHandler().post(LogoutFailureNotifier(errorCode, errorMessage))
    }

    /**
     * Posting here always triggers the full success sequence, and the given action runs last, on a
     * ThreadPools2 worker after every listener.
     */
    override fun runOnMainThread(mainThreadAction: () -> Unit) {
        ThreadPools2.getHandler().post(LogoutSuccessNotifier(mainThreadAction))
    }

    /**
     * Chooses the message for AccountDataManager's listeners. Code 14 picks the timeout string and
     * 12 the no-connection string. Code 105 clears the stored account with false and keeps the
     * generic network-error string, which any other code also uses.
     */
    private fun handleLogoutError(errCode: Int) {
        var i = R.string.ss_error_network_error

        when (errCode) {
            14 -> i = R.string.ss_error_network_timeout
            12 -> i = R.string.ss_error_no_connections
            105 -> AccountDataManager.getInstance().clear(false)
        }

        AccountDataManager.getInstance().notifyListenersAsync(false, i, null)
    }

    private class LogoutSuccessNotifier(private val callback: () -> Unit) : Runnable {
        override fun run() {
            Logger.info("SpipeData", "onNotifyLogoutSuccessEvent start")
            // The account is cleared on the handler before any listener runs, so each listener
            // sees the signed-out state.
            AccountDataManager.getInstance().clear(true)
            ThreadPools2.execute(Runnable {
                for (listener in listeners) {
                    Logger.debug("SpipeData", "onNotifyLogoutSuccessEvent,$listener")
                    // A listener that throws is reported and skipped, so later listeners are still
                    // notified.
                    try {
                        listener.onCancel()
                    } catch (th: Exception) {
                        ThrowableReporter.reportThrowable(th)
                    }
                }
                callback()
                Logger.info("SpipeData", "onNotifyLogoutSuccessEvent end")
            })
        }
    }

    private class LogoutFailureNotifier(
        private val errorCode: Int,
        private val errorMessage: String
    ) : Runnable {
        override fun run() {
            Logger.info("SpipeData", "onNotifyLogoutFailEvent start")
            // AccountDataManager is updated first, and then the registered listeners get the raw
            // code and message.
            handleLogoutError(errorCode)
            ThreadPools2.execute(Runnable {
                for (listener in listeners) {
                    Logger.debug("SpipeData", "onNotifyLogoutFailEvent,$listener")
                    try {
                        listener.onError(errorCode, errorMessage)
                    } catch (th: Exception) {
                        ThrowableReporter.reportThrowable(th)
                    }
                }
                Logger.info("SpipeData", "onNotifyLogoutFailEvent end")
            })
        }
    }
}
