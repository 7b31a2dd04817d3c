/*
 * Pairs the profile-edit presenter and view. The presenter is a BzRunnable that loads data into
 * the view, reports analytics and returns a Deferred update result. The view takes a name and
 * avatar URL and reports whether updating is enabled.
 */
package com.ss.android.buzz.social

import com.ss.android.buzz.BzContextHolder
import com.ss.android.buzz.BzRunnable
import com.ss.android.buzz.login.ILoginManager
import kotlinx.coroutines.Deferred

interface ModifyProxyContract {
    interface ModifyProxyPresenter : BzRunnable {
        fun updateProfileAsync(name: String?, avatarPath: String?, gender: Int): Deferred<ILoginManager.UpdateUserInfoResult>
        fun reportResult(success: Boolean)
        fun onDialogShown()
    }

    interface ModifyProxyView : BzContextHolder<ModifyProxyPresenter> {
        fun setUserName(name: String)
        fun setAvatarUrl(url: String)
        fun isUpdateEnabled() : Boolean
    }
}
