package com.ss.android.application.app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.spipe.DefaultLoginGuard
import com.ss.android.buzz.account.QuickLoginHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class LoginServiceImpl : QuickLoginHelper {
    override suspend fun checkLoginAsync(activity: AppCompatActivity?, from: String?, flag: Int): Deferred<Boolean> {
        // Without an activity no sign-in dialog can show, so the answer is the current login state.
        if (activity == null) return CompletableDeferred(AccountDataManager.getInstance().isLogin)
        return DefaultLoginGuard.ensureLoggedInSuspend(activity, from ?: "", flag)
    }

    override fun getUserId(): Long {
        // Both the user id and the login state come from AccountDataManager.
        return AccountDataManager.getInstance().userId
    }

    override fun quickLogin(context: AppCompatActivity, loginFrom: String, action: Function0<Unit>) {
        // AppCompatActivity extends FragmentActivity, so this cast always succeeds.
        DefaultLoginGuard.ensureLoggedIn(context as FragmentActivity, loginFrom, action)
    }

    /** The app's own sign-in dialog, always at hand. */
    override fun isAvailable(): Boolean = true

    /** It may be offered again at once. */
    override fun getCooldownMillis(): Long = 0L

    override fun isLogin(): Boolean {
        return AccountDataManager.getInstance().isLogin
    }
}
