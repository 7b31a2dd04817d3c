/*
 * Drives the account management list. It builds rows for the phone number and the social
 * platforms, pushes them to an attached view, and turns row clicks into navigation, an unbind
 * confirmation dialog or a bind request. Login and bind calls go to the injected LoginPresenter,
 * which also receives the event source and parameters through logEvent. attachView must come
 * before loadAccounts, because with a null view loading does nothing.
 */
package com.ss.android.buzz.account

import android.content.Context
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.SmartRouter
import com.bytedance.sdk.account.event.PassportEventReporter
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.account.view.ClearConfirmDialog
import com.ss.android.buzz.account.view.list.AccountListItem
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.toast.ToastUtils
import androidx.fragment.app.FragmentManager
import java.util.concurrent.TimeUnit

class BuzzAccountListPresenter(val context: Context,
                               private val loginPresenter : LoginContract.LoginPresenter,
                               private val fragmentManager: FragmentManager)
    : AccountContracts.AccountListPresenter, LoginContract.LoginPresenter by loginPresenter {

    private var view: AccountContracts.AccountListView? = null
    /**
     * Resolved once at construction; only its user id is used, to key the phone change timestamps.
     */
    private val buzzAccount : QuickLoginHelper = ServiceManager.getService(QuickLoginHelper::class.java)

    /**
     * Both values are stored on the delegated login presenter, not on this class.
     */
    override fun logEvent(loginFrom: String, eventParamHelper: EventParamHelper) {
        // loginFrom is stored in the login presenter as it stands.
        loginPresenter.loginFrom = loginFrom
        loginPresenter.eventParamHelper = eventParamHelper
    }

    override fun attachView(view: AccountContracts.AccountListView) {
        this.view = view
    }


    private fun buildAccountItems(): List<AccountListItem> {
        val platforms = listOf(
                CoreModelItem.MOBILE,
                CoreModelItem.SOCIAL_ONE,
                CoreModelItem.SOCIAL_THREE,
                CoreModelItem.SOCIAL_TWO,
                CoreModelItem.SOCIAL_FOUR
        )
        // The five platform rows keep this order, and OtherAccountsItem is inserted at index 1
        // right after MOBILE. The result is MOBILE, Other, SOCIAL_ONE, SOCIAL_THREE, SOCIAL_TWO,
        // SOCIAL_FOUR.
        return platforms.map<CoreModelItem, AccountListItem> {
            AccountListItem.PlatformAccountItem(it)
        }.toMutableList().apply {
            // The entry for other accounts follows the phone number entry
            add(platforms.indexOf(CoreModelItem.MOBILE) + 1, AccountListItem.OtherAccountsItem)
        }
    }

    override fun loadAccounts() {
        view?.setAccounts(buildAccountItems())
    }

    /**
     * Refreshing rebuilds the whole row list exactly as the first load does.
     */
    override fun refreshAccounts() = loadAccounts()

    // The phone number may be changed at most once every 30 days
    private fun canChangeMobile() : Boolean {
        val switchMobileTimeMap = BuzzSPModel.switchPhoneNumTime.value
        // A user with no stored timestamp gets 0, so the check passes. The comparison is strict
        // against 2,592,000,000 ms: a change exactly 30 days ago still blocks, and 31 days allows
        // it.
        val lastPhoneChangeTimestamp = switchMobileTimeMap[buzzAccount.getUserId()] ?: 0L
        return System.currentTimeMillis() - lastPhoneChangeTimestamp > TimeUnit.DAYS.toMillis(30)
    }

    override fun onAccountClick(item: AccountListItem.PlatformAccountItem) {
        // Cases are tried in order. The phone row is handled first whatever its state, then any
        // other bound platform, then unbound ones.
        when {
            item.platformItem == CoreModelItem.MOBILE -> {
                // A bound phone opens the change screen when allowed, or shows a toast otherwise.
                // An unbound phone opens the bind screen.
                if (item.platformItem.isBound) {
                    if (canChangeMobile()) {
                        SmartRouter.buildRoute(context, "//buzz/account_management/change_mobile").open()
                    }
                    else {
                        ToastUtils.show(R.string.buzz_account_cannot_change_number_too_frequently, Toast.LENGTH_LONG)
                    }
                } else {
                    SmartRouter.buildRoute(context, "//buzz/account_management/bind_mobile").open()
                }
            }

            item.platformItem.isBound -> {
                val dialog = ClearConfirmDialog().apply {
                    // The dialog show is reported before the dialog is displayed.
                    PassportEventReporter.reportDialogShow(item.platformItem.name, "show_dialog_unbind_confirm", true, 0, null)
                    setAction {
                        // Confirming calls login for this platform. Only onCancel clears the local
                        // bound flag, profile URL and nickname and then reloads the rows; onError
                        // only shows a toast.
                        loginPresenter.login(item.platformItem, object : LoginCallback {
                            override fun onCancel() {
                                val platform = CoreModelItem.fromName(item.platformItem.name)
                                platform.isBound = false
                                platform.profileUrl = null
                                platform.nickname = null
                                loadAccounts()
                            }

                            override fun onError(code: Int, message: String) {
                                when (code) {
                                    // Code 1038 shows the cannot-disconnect-last-account message,
                                    // and any other code shows the general disconnection failure.
                                    1038 -> {
                                        ToastUtils.show(this@BuzzAccountListPresenter.context.getString(R.string.buzz_account_cannot_disconnect_last_account), Toast.LENGTH_SHORT)
                                    }
                                    else -> {
                                        ToastUtils.show(this@BuzzAccountListPresenter.context.getString(R.string.buzz_account_disconnection_failed), Toast.LENGTH_SHORT)
                                    }
                                }
                            }
                        })
                    }
                    setTextResId(R.string.buzz_account_disconnect_confirmation)
                }
                dialog.show(fragmentManager, "BuzzUnbindDialogFragment")
            }

            else -> {
                // An unbound non-phone platform goes straight to binding, with no dialog.
                loginPresenter.bind(item.platformItem)
            }
        }
    }
}
