/*
 * Shares the model's text and URL as a post. With needAuth set, the user is logged in if needed
 * and postTweet reports the status through AuthService; the result callback then marks the share
 * done and finishes the activity, or passes the error to handleError. Without needAuth, or when
 * login succeeds with a null session, an auth intent built from the model's key and URL is started
 * with REQUEST_CODE. Results carrying the auth service's platform id go to TwitterShareManager
 * before the base handling.
 */
package com.ss.i18n.android.twitter.share

import android.app.Activity
import android.content.Intent
import com.bytedance.i18n.auth.AuthCallback
import com.bytedance.i18n.auth.AuthService
import com.bytedance.i18n.auth.AuthSession
import com.bytedance.i18n.auth.AuthStatusCallback
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.i18n.android.twitter.model.TwitterPollenModel
import com.ss.i18n.share.event.PollenException
import com.ss.i18n.share.helper.ShareHelper
import java.net.URL

class TwitterShareService(activity: Activity, shareModel: TwitterPollenModel) :
    ShareHelper<TwitterPollenModel>(shareModel, activity) {

    private val shareManager: TwitterShareManager = TwitterShareManager.getInstance()

    override fun share() {
        if (model.needAuth) {
            try {
                // Only PollenException is caught here; any other exception from login escapes
                // share.
                startLogin(activity)
            } catch (e: PollenException) {
                handleError(e)
            }
        } else {
            openAuthPage(activity)
        }
    }

    /**
     * Always returns true; the real outcome arrives later through the callbacks.
     */
    private fun startLogin(activity: Activity) : Boolean {
        // An existing login posts immediately; otherwise login runs, and its callbacks decide
        // between posting, the auth page and handleError.
        if (model.needAuth && ServiceManager.getService(AuthService::class.java).isLoggedIn()) {
            postTweet()
        } else {
            ServiceManager.getService(AuthService::class.java)
                .login(activity, object : AuthCallback {
                    override fun onSuccess(authSession: AuthSession?) {
                        if (authSession != null) {
                            postTweet()
                        } else {
                            openAuthPage(activity)
                        }
                    }

                    override fun onFail(errorMsg: String, error: Throwable?) {
                        handleError(PollenException(errorMsg))
                    }
                })
        }
        return true
    }

    private fun openAuthPage(activity: Activity) {
        val authService = ServiceManager.getService(AuthService::class.java)
        val appContext = activity.applicationContext
        // The URL constructor throws MalformedURLException for a malformed model.url. A null
        // intent from the service means nothing is started.
        val intent: Intent = authService.createAuthIntent(appContext, model.key, URL(model.url)) ?: return
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun postTweet() {
        val isLogged: Boolean = model.needAuth
        val session: AuthSession? =
            ServiceManager.getServiceOrNull(AuthService::class.java)?.getSession()

        // Posting needs both needAuth and a live session; otherwise the method returns without
        // calling any callback.
        if (session != null && isLogged) {
            try {
                ServiceManager.getService(AuthService::class.java)
                    .reportStatus(session, "${model.text}\n${model.url}", object :
                        AuthStatusCallback {
                        override fun onResult(success: Boolean, message: String) {
                            if (success) {
                                notifyShared()
                                finishActivity()
                            } else {
                                handleError(PollenException(message))
                            }
                        }

                        override fun onError(errorMsg: String, error: Throwable?) {
                            handleError(PollenException(errorMsg))
                        }
                    })
            } catch (e: Exception) {
                // Synchronous failures are rethrown as PollenException. When postTweet runs
                // directly from startLogin, share's catch passes them to handleError.
                throw PollenException(e.localizedMessage)
            }
        }
    }

    override fun onActivityResult(
        activity: Activity,
        resultCode: Int,
        data: Intent?,
        requestCode: Int
    ) {
        // Login results are forwarded first; the base class then sees every result, forwarded or
        // not.
        if (shareManager != null && shareManager.getRequestCode() == requestCode) {
            shareManager.forwardActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(activity, resultCode, data, requestCode)
    }

    fun finishActivity() {
        // Guarded so a late callback does not call finish on an activity that is already
        // finishing.
        if (!activity.isFinishing()) activity.finish()
    }

    override fun isRequestCode(code: Int): Boolean {
        return code == REQUEST_CODE
    }

    companion object {
        private const val REQUEST_CODE = 12345
    }
}
