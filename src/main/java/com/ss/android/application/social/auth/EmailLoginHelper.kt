/*
 * Hands email sign-in to the AccountContextProvider service and keeps the last signed-in email in
 * the "com.ss.spipe_setting" preferences. The sign-in call passes on AccountDataManager's shared
 * listener together with the caller's own callback. saveLatestEmail and getLatestEmail use the
 * same file and key, so getLatestEmail returns null until a save has run.
 */
package com.ss.android.application.social.auth

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.application.social.account.client.email.view.EmailLoginView
import com.ss.android.framework.AppContext

object EmailLoginHelper {
    fun loginWithEmail(
        context: Context,
        email: String,
        password: String,
        callback: EmailLoginView.LoginListener
    ) {
        ServiceManager.getService(AccountContextProvider::class.java)
            .loginWithEmail(context, email, password, callback, AccountDataManager.getInstance().listener)
    }

    fun saveLatestEmail(email: String) {
        val sharedPreferences = AppContext.context.getSharedPreferences(
            "com.ss.spipe_setting",
            Context.MODE_PRIVATE
        )
        // apply() writes to disk later, but the in-memory preferences change at once, so a
        // getLatestEmail right after this already sees the new value.
        sharedPreferences.edit().putString("latest_logged_email", email).apply()
    }

    fun getLatestEmail(): String? {
        val sharedPreferences = AppContext.context.getSharedPreferences(
            "com.ss.spipe_setting",
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("latest_logged_email", null)
    }
}
