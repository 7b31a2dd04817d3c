/*
 * Implements quick login as always unavailable: no cooldown, user id 0, never logged in, and a
 * quick login that does nothing.
 */
package com.ss.android.buzz.account

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class NoOpQuickLoginHelper: QuickLoginHelper {

    override fun getCooldownMillis(): Long {
        return 0L
    }

    override fun isAvailable(): Boolean {
        return false
    }

    override fun getUserId(): Long = 0L

    override fun isLogin(): Boolean = false

    override suspend fun checkLoginAsync(context: AppCompatActivity?, from: String?, ssAppId: Int): Deferred<Boolean> {
        // The deferred is never completed here, so awaiting it suspends until it is cancelled.
        return CompletableDeferred<Boolean>()
    }

    override fun quickLogin(context: AppCompatActivity, loginFrom: String, actionBlock: () -> Unit) = Unit
}
