/*
 * Shows the list of linked platform accounts in a full-screen view driven by a presenter, and
 * reloads the list whenever the screen resumes or a bind succeeds. onCreate must create the
 * presenter before the view is bound and the first load runs. The activity also listens for
 * account refresh results from the web host service and shows a toast when binding fails.
 */
package com.ss.android.buzz.account

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.account.AccountWebHost
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.view.list.BuzzAccountListView
import com.ss.android.buzz.base.BuzzAbsSlideBackActivity
import com.ss.android.buzz.login.register.PresenterFactory
import com.ss.android.uilib.toast.ToastUtils

class BuzzAccountListViewActivity : BuzzAbsSlideBackActivity(),
    AccountRefreshListener {

    private lateinit var listView: BuzzAccountListView

    lateinit var presenter: AccountContracts.AccountListPresenter

    private val accountService = ServiceManager.getService(AccountWebHost::class.java)

    override fun onResume() {
        super.onResume()
        // onCreate already loads once, so the first start loads the accounts twice: once there and
        // once here.
        presenter.loadAccounts()
    }

    override fun onAccountRefresh(bind: Boolean, resultCode: Int, platformAccountType: AccountInfo?) {
        // A successful bind reloads the list; on failure, the bind-failed result code shows the
        // already-bound message and any other code shows a generic connection-failed one.
        if (bind) {
            presenter.loadAccounts()
        } else {
            if (resultCode == R.string.ss_states_fail_bind_account) {
                ToastUtils.show(R.string.buzz_account_already_bind, Toast.LENGTH_SHORT)
            } else {
                ToastUtils.show(R.string.buzz_account_connection_failed, Toast.LENGTH_SHORT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ServiceManager.getService(PresenterFactory::class.java).createAccountListPresenter(this, supportFragmentManager)

        listView = BuzzAccountListView(this)
        val fr = FrameLayout(this)
        fr.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(fr)

        presenter.logEvent("quick_login", getEventParamHelper())
        listView.bindPresenter(presenter)
        presenter.loadAccounts()
        accountService.registerListener(this)

        // The back button in the list view's title bar behaves like the system back key.
        val backBtn = listView.titleBar.findViewById<View>(R.id.back)
        backBtn.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountService.unregisterViewCallback(this)
    }
}
