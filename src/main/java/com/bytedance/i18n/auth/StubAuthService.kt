/*
 * Satisfies AuthService with fixed answers and no platform behind it: id 0, never logged in, no
 * auth intent, setup and result and status calls ignored, and every login failing at once.
 */
package com.bytedance.i18n.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.net.URL
import java.util.concurrent.ExecutorService

class StubAuthService : AuthService {
    override fun getPlatformId(): Int {
        return 0
    }

    override fun initialize(context: Context, key: String?, secret: String?, executorService: ExecutorService, isDebug: Boolean) {

    }

    override fun isLoggedIn(): Boolean {
        return false
    }

    override fun createAuthIntent(context: Context, title: String, url: URL): Intent? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun login(activity: Activity, callback: AuthCallback) {
        // Fails synchronously, before login returns, with no throwable attached.
        callback.onFail("failed")
    }

    override fun getSession(): AuthSession {
        // Each call builds a new AuthSession with fixed values and timestamp 0.
        return AuthSession("", "", 0,"asdf")
    }

    override fun reportStatus(session: AuthSession, status: String, callback: AuthStatusCallback) {

    }
}
