/*
 * Exposes sign-in and profile-editing entry points by delegating to UserServiceLocator. The two
 * sign-in methods differ only in the callback they wrap: AccountLoginCallback for activity-based
 * loading callbacks, LoginResultCallback for context-based result callbacks. Both report the login
 * state read when sign-in finishes.
 */
package com.ss.android.article.pagenewark.business

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.framework.init.service.FragmentEventReporter
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.user.service.UserServiceLocator
import com.bytedance.i18n.servicecache.loadFirst
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.buzz.social.ProfileActions
import com.ss.android.framework.statistic.helper.EventParamHelper

class LoginServiceImpl : FragmentEventReporter {
    override fun signIn(
        act: Activity, helper: EventParamHelper, loginFrom: String, callback: QuickLoginHelper.LoadingCallback) {
        UserServiceLocator.openSignIn(act, helper, loginFrom, AccountLoginCallback(callback))
    }

    override fun signInForResult(context: Context, helper: EventParamHelper?, loginFrom: String, callback: ResultCallback) {
        UserServiceLocator.openSignIn(context, helper, loginFrom, LoginResultCallback(callback))
    }

    override fun openProfileFragment(fragment: Fragment) {
        // The fragment must be attached to an activity. activity!! throws otherwise, before any
        // activity is started.
        ProfileActions::class.java.loadFirst().also { it.initialize(fragment.activity!!) }
        val accountModifyClass: Class<out Activity>? = UserServiceLocator.getAccountModifyClass()
        // If no account-modify activity is registered, nothing opens. Otherwise its result returns
        // to this fragment under request code 0x7b.
        if (accountModifyClass != null) {
            fragment.startActivityForResult(Intent(fragment.activity, accountModifyClass), 0x7b)
        }
    }
}
