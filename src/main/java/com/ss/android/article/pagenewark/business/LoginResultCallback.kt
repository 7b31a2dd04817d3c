/*
 * Bridges sign-in completion to a ResultCallback. It passes true or false depending on whether the
 * account manager reports a login when onFinish runs.
 */
package com.ss.android.article.pagenewark.business

import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.FinishCallback

internal class LoginResultCallback(private val callback: ResultCallback) : FinishCallback {

    override fun onFinish() {
        val spipeData = AccountDataManager.getInstance()
        callback.onResult(spipeData.isLogin)
    }
}
