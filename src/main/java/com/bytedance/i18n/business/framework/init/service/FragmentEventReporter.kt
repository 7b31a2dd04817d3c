/*
 * Adds a Context-based sign-in that answers through a ResultCallback and takes an optional
 * EventParamHelper, plus a call that opens a profile fragment.
 */
package com.bytedance.i18n.business.framework.init.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Implementations must also provide signIn from ActivityEventReporter.
 */
interface FragmentEventReporter : ActivityEventReporter {
    fun signInForResult(
        context: Context,
        eventParamHelper: EventParamHelper?,
        loginFrom: String,
        callback: ResultCallback
    )

    fun openProfileFragment(fragment: Fragment)

    fun addFragment(fragment: Fragment) = openProfileFragment(fragment)

    /**
     * Overloads ActivityEventReporter.showLogin by parameter types: Context with ResultCallback
     * goes to signInForResult, while Activity with LoadingCallback goes to signIn.
     */
    fun showLogin(
        context: Context,
        eventParamHelper: EventParamHelper?,
        loginFrom: String,
        callback: ResultCallback
    ) = signInForResult(context, eventParamHelper, loginFrom, callback)
}
