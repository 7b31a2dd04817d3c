/*
 * Declares the view and presenter roles for profile editing: the view supplies the current name,
 * avatar URL and description plus UI hooks, and the presenter's save takes the edited UserInfo.
 */
package com.ss.android.application.social.account.profile.presenter

import android.app.Activity
import com.ss.android.application.social.account.profile.model.UserInfo

interface AccountModifyContract {

    interface View2 {
        val activity: Activity
        val name: String
        val avatarUrl: String
        val description: String
        val isEditingProfile: Boolean
        fun showProgress()
        fun setLoading(loading: Boolean)
        fun finish2()
    }

    interface Presenter {
        fun save(userInfo: UserInfo)
    }
}
