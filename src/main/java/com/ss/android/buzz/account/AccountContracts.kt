package com.ss.android.buzz.account

import com.bytedance.sdk.account.monitor.AccountMonitorUtil
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.BzContextHolder
import com.ss.android.buzz.account.view.list.AccountListItem
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * View and presenter pair for the linked-accounts list screen.
 */
interface AccountContracts {
    interface AccountListView : BzContextHolder<AccountListPresenter> {
        fun setAccounts(all: List<AccountListItem>)
    }

    /**
     * This is also a login presenter, so prepare gets a default body that logs entry to the
     * page.
     */
    interface AccountListPresenter : LoginContract.LoginPresenter {
        fun logEvent(eventName: String, helper: EventParamHelper)

        fun attachView(view: AccountListView)

        fun loadAccounts()

        fun refreshAccounts()

        fun onAccountClick(item: AccountListItem.PlatformAccountItem)

        // Reports that the account management page was entered
        override fun prepare() {
            // Logged as a "phone" event with result true and code 0.
            AccountMonitorUtil.onEvent("phone", "enter_account_management_page", true, 0, null)
        }
    }
}
