/*
 * Decides whether an action may go ahead without a login prompt and, when it may not, shows a
 * login UI and reports the outcome. Every entry point returns early when the account is already
 * logged in. The action-block and suspend variants also return early when AppConstants disables
 * login, or when the skip-login config allows the "favourite" or "follow" source. Otherwise the
 * social-session dialog is shown when login is enabled, and a login handler from FeatureProvider
 * is used when it is not. Small adapter classes turn dialog dismissal into a ResultCallback, a
 * LoadingCallback or a completed deferred, reading the logged-in state at the moment of dismissal.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.framework.init.service.FeatureProvider
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.social.SocialDialog
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.buzz.social.SocialSessionFactory
import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.CompletableDeferred

object DefaultLoginGuard : LoginGuard {
    override fun ensureLoggedIn(
        context: FragmentActivity,
        loginFrom: String,
        actionBlock: () -> Unit
    ) {
        // When login is disabled the block runs at once, so showLoginDialog is only reached from
        // here with login enabled.
        if (AccountDataManager.getInstance().isLogin || !AppConstants.loginEnabled) {
            actionBlock()
            return
        }

        // The skip-login config may let these actions run without logging in
        if ("favourite" == loginFrom) {
            // Only these two exact loginFrom strings are checked against the config; any other
            // source goes straight to the dialog.
            if (ShareSettings.getInstance().skipLoginConfig.getValue().favourate_enable) {
                actionBlock()
                return
            }
        }

        if ("follow" == loginFrom) {
            if (ShareSettings.getInstance().skipLoginConfig.getValue().follow_enable) {
                actionBlock()
                return
            }
        }

        // The block is wrapped so that it runs only if the dialog reports a logged-in account; a
        // dismissal without login drops the action.
        showLoginDialog(context, loginFrom, ActionOnSuccessCallback(actionBlock))
    }

    override fun ensureLoggedIn(
        context: Context,
        loginFrom: String,
        helper: EventParamHelper?, callback: ResultCallback
    ) {
        // Unlike the block variant, this overload does not consult loginEnabled or the skip-login
        // config.
        if (AccountDataManager.getInstance().isLogin) {
            callback.onResult(true)
            return
        }

        val featureProvider = ServiceManager.getService(FeatureProvider::class.java)
        val tabStyle = featureProvider.tabStyle
        // With no tab style or no login handler, nothing is shown and callback is not invoked.
        if (tabStyle != null && tabStyle.getLoginHandler() != null) {
            val eventReporter = tabStyle.getLoginHandler()
            eventReporter!!.showLogin(
                context,
                helper,
                loginFrom,
                callback
            )
        }
    }

    /**
     * Returns a deferred for the caller to await. It is completed with true right away on the same
     * early returns as the block variant, or later with the login result from the dialog.
     */
    suspend fun ensureLoggedInSuspend(context: AppCompatActivity, loginFrom: String, requestCode: Int): CompletableDeferred<Boolean> {
        val deferred = CompletableDeferred<Boolean>()
        if (AccountDataManager.getInstance().isLogin || !AppConstants.loginEnabled) {
            deferred.complete(true)
            return deferred
        }

        if ("favourite" == loginFrom) {
            if (ShareSettings.getInstance().skipLoginConfig.getValue().favourate_enable) {
                deferred.complete(true)
                return deferred
            }
        }

        if ("follow" == loginFrom) {
            if (ShareSettings.getInstance().skipLoginConfig.getValue().follow_enable) {
                deferred.complete(true)
                return deferred
            }
        }

        showLoginDialogForResult(
            context,
            loginFrom,
            requestCode,
            DeferredResultListener(deferred)
        )
        return deferred
    }

    /**
     * CompletableDeferred.complete ignores every call after the first, so only the first reported
     * result reaches the awaiting caller.
     */
    internal class DeferredResultListener(private val deferred: CompletableDeferred<Boolean>) : QuickLoginHelper.LoadingCallback {
        override fun onLoadingChanged(success: Boolean) {
            deferred.complete(success)
        }
    }

    fun showLoginDialog(
        context: FragmentActivity,
        loginFrom: String,
        callback: ResultCallback
    ) {
        if (AppConstants.loginEnabled) {
            val eventParamHelper = EventParamHelper(javaClass.name)
            ServiceManager.getService(SocialSessionFactory::class.java)
                .createSocialSession(context)
                .setEventHelper(eventParamHelper)
                .setLoginFrom(loginFrom)
                .createDialog().run {
                    createDialog(
                        context,
                        eventParamHelper,
                        loginFrom
                    )
                    // The result is read from AccountDataManager when the dialog is dismissed, so
                    // closing it without signing in yields false.
                    setDismissListener(DismissResultCallback(callback))
                    show()
                }
        } else {
            val eventParamHelper = EventParamHelper(javaClass.name)
            val featureProvider = ServiceManager.getService(FeatureProvider::class.java)
            val tabStyle = featureProvider.tabStyle
            if (tabStyle != null && tabStyle.getLoginHandler() != null) {
                val eventReporter = tabStyle.getLoginHandler()
                eventReporter!!.showLogin(
                    context,
                    eventParamHelper,
                    loginFrom,
                    callback
                )
            }
        }
    }

    fun showLoginDialogForResult(
        act: AppCompatActivity,
        loginFrom: String,
        requestCode: Int,
        callback: QuickLoginHelper.LoadingCallback
    ) {
        if (AppConstants.loginEnabled) {
            val eventParamHelper = EventParamHelper(javaClass.name)
            ServiceManager.getService(SocialSessionFactory::class.java)
                .createSocialSession(act)
                .setEventHelper(eventParamHelper)
                .setLoginFrom(loginFrom)
                .createDialog().run {
                    createDialog(
                        act,
                        eventParamHelper,
                        loginFrom
                    )
                    // The dismiss listener reports the login state and then dismisses the dialog
                    // itself; the cancel listener is attached with the same callback.
                    setDismissListener(DismissDialogCallback(callback))
                    setListener(DialogCancelCallback(callback))
                    show()
                }
        } else {
            val eventParamHelper = EventParamHelper(javaClass.name)
            // In this branch the login UI comes from FeatureProvider.settings rather than
            // tabStyle; if settings is null the call is skipped and callback is never notified.
            ServiceManager.getService(FeatureProvider::class.java)
                .settings?.showLogin(
                    act,
                    eventParamHelper,
                    loginFrom,
                    callback
                )
        }
    }

    internal class ActionOnSuccessCallback(private val actionBlock: () -> Unit) : ResultCallback {
        override fun onResult(result: Boolean) {
            if (result) {
                actionBlock()
            }
        }
    }

    internal class DismissResultCallback(private val callback: ResultCallback) : SocialDialog.DismissListener {
        override fun onDismiss(di: DialogInterface?) {
            callback.onResult(
                AccountDataManager.getInstance().isLogin
            )
        }
    }

    private class DismissDialogCallback(private val callback: QuickLoginHelper.LoadingCallback) : SocialDialog.DismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            callback.onLoadingChanged(
                AccountDataManager.getInstance().isLogin
            )
            dialog.dismiss()
        }
    }

    /**
     * Declares no members of its own, so it relies entirely on what SocialDialogCallback already
     * provides.
     */
    internal class DialogCancelCallback(
        val callback: QuickLoginHelper.LoadingCallback?
    ) : SocialDialog.SocialDialogCallback
}
