/*
 * Declares one sign-in entry point, signIn, and two default aliases, showLogin and login, that
 * forward all four arguments to it unchanged.
 */
package com.bytedance.i18n.business.framework.init.service

import android.app.Activity
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ActivityEventReporter {
    /**
     * The activity, params, login source and loading callback are all required.
     */
    fun signIn(
        activity: Activity,
        eventParamHelper: EventParamHelper,
        loginFrom: String,
        callback: QuickLoginHelper.LoadingCallback
    )

    /**
     * FragmentEventReporter overloads this with a version taking a Context and a ResultCallback;
     * this one takes an Activity and a LoadingCallback.
     */
    fun showLogin(
        activity: Activity,
        eventParamHelper: EventParamHelper,
        loginFrom: String,
        callback: QuickLoginHelper.LoadingCallback
    ) = signIn(activity, eventParamHelper, loginFrom, callback)

    fun login(
        activity: Activity,
        eventParamHelper: EventParamHelper,
        loginFrom: String,
        callback: QuickLoginHelper.LoadingCallback
    ) = signIn(activity, eventParamHelper, loginFrom, callback)
}
