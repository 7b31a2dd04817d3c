/*
 * Adapts sign-in completion to a quick-login loading callback. It reports whether the account
 * manager shows a logged-in user at the moment sign-in finishes.
 */
package com.ss.android.article.pagenewark.business

import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.FinishCallback
import com.ss.android.buzz.account.QuickLoginHelper

internal class AccountLoginCallback(private val callback: QuickLoginHelper.LoadingCallback) : FinishCallback {

    override fun onFinish() {
        val spipeData = AccountDataManager.getInstance()
        callback.onLoadingChanged(spipeData.isLogin)
    }
}
