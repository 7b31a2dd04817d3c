/*
 * Implements TabController. The login method passes style 0 to loginWithStyle, which runs the
 * account service's login check on a coroutine and hands the result to the callback. The hide
 * method calls inflateDefault only when the InitStatus text equals "default_inflate". The
 * doPreloadSp method calls LocaleLocalModel's preloadSp on a coroutine.
 */
package com.ss.android.buzz.init

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.business.framework.init.service.TabController
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.buzz.account.AccountServices
import com.ss.android.buzz.account.QuickLoginHelper.LoadingCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.app.LocaleLocalModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BuzzServiceImpl : TabController {
    fun loginWithStyle(
        act: Activity, helper: EventParamHelper, loginFrom: String,
        style: Int,
        callback: LoadingCallback
    ) {

        val activityCompact = act as? AppCompatActivity
        // An activity that is not an AppCompatActivity is ignored, and the callback is then never
        // invoked.
        if (null != activityCompact) {
            // The scope's job comes from contextJob(act) and its dispatcher is the fast main
            // dispatcher, so the callback runs on that dispatcher.
            val jobWithContext = CoroutineScope(contextJob(act) + ThreadPools.getFastMainDispatcher())
            jobWithContext.launch {
                // await suspends without blocking until the deferred check completes, and only
                // then is the result handed on.
                val re = AccountServices.loginService.checkLoginAsync(activityCompact, loginFrom, style).await()
                callback.onLoadingChanged(re)
            }
        }
    }


    override fun login(
        act: Activity, helper: EventParamHelper, loginFrom: String,
        callback: LoadingCallback
    ) {
        loginWithStyle(act, helper, loginFrom, 0, callback)
    }

    override fun hide() {
        // The InitStatus service is looked up on every call, so a changed status text takes effect
        // at the next hide.
        if (ServiceManager.getService(InitStatus::class.java).getStatusText() == "default_inflate"){
            inflateDefault()
        }
    }

    override fun show() {

    }

    override fun doPreloadSp() {
        // This new scope is tied to no activity, so nothing in this class cancels the preload.
        CoroutineScope(ThreadPools.getImmediateDispatcher()).launch {
            LocaleLocalModel.getInstance().preloadSp()
        }
    }

    fun inflateDefault() {
    }
}
