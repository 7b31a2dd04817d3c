/*
 * Declares what a login platform supplies: an id, setup with context, key, secret and executor,
 * login from an Activity reported through AuthCallback, forwarding of activity results, the
 * current session, and status reporting through AuthStatusCallback.
 */
package com.bytedance.i18n.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.net.URL
import java.util.concurrent.ExecutorService

interface AuthService {

    fun getPlatformId(): Int

    fun initialize(context: Context, key: String?, secret: String?, executorService: ExecutorService, isDebug: Boolean)

    fun isLoggedIn(): Boolean

    fun createAuthIntent(activity: Context, redirectUrl: String, authDialogUrl: URL): Intent?

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun login(activity: Activity, loginCallback: AuthCallback)

    fun getSession(): AuthSession

    fun reportStatus(authSession: AuthSession, status: String, authStatusCallback: AuthStatusCallback)
}
