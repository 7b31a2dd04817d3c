/*
 * Implements LoginGuard by forwarding both ensureLoggedIn overloads unchanged to the
 * DefaultLoginGuard singleton, so its behavior matches that object exactly; the suspend and dialog
 * helpers of that object are not exposed here.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

class DelegatingLoginGuard : LoginGuard {
    private val guard: DefaultLoginGuard = DefaultLoginGuard

    override fun ensureLoggedIn(
        context: FragmentActivity,
        loginFrom: String,
        actionBlock: () -> Unit
    ) {
        guard.ensureLoggedIn(context, loginFrom, actionBlock)
    }

    override fun ensureLoggedIn(
        context: Context,
        loginFrom: String,
        helper: EventParamHelper?,
        callback: ResultCallback
    ) {
        guard.ensureLoggedIn(context, loginFrom, helper, callback)
    }
}
