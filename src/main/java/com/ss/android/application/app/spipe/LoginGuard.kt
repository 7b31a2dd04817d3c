/*
 * Contract for gating an action behind login. Only the action-block overload must be implemented;
 * the callback overload defaults to doing nothing, so by default callback is never called.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.ss.android.framework.statistic.helper.EventParamHelper

interface LoginGuard {
    fun ensureLoggedIn(
        context: FragmentActivity,
        loginFrom: String,
        actionBlock: () -> Unit
    )

    fun ensureLoggedIn(
        context: Context,
        loginFrom: String,
        helper: EventParamHelper?,
        callback: ResultCallback
    ) {
        // No-op by default
    }
}
