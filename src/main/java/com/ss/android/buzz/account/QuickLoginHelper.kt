package com.ss.android.buzz.account

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Deferred

/**
 * Resolved through AccountServices; NoOpQuickLoginHelper is one implementation and reports itself
 * unavailable.
 */
interface QuickLoginHelper {
    interface LoadingCallback {
        fun onLoadingChanged(isLoading: Boolean)
    }

    fun isAvailable(): Boolean

    fun getCooldownMillis(): Long

    fun getUserId(): Long

    fun isLogin(): Boolean

    /** Whether a user is signed in (isLogin, under the name that callers read). */
    val isLoggedIn: Boolean
        get() = isLogin()

    /**
     * Deferred result of a login check made for the given app id.
     */
    suspend fun checkLoginAsync(context: AppCompatActivity?, from: String?, ssAppId: Int): Deferred<Boolean>

    fun quickLogin(context: AppCompatActivity, loginFrom: String, callback: () -> Unit)

    companion object
}
