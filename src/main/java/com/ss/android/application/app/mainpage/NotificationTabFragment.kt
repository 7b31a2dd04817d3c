/*
 * Notification bottom tab (id 12) that puts a notification host fragment into its container and
 * tells that host to show again when the account changes or red-dot state updates. It registers as
 * an account listener in onCreate and removes itself in onDestroy. Both update paths look the
 * child up by container id and skip the call unless it implements NotificationHost.
 */
package com.ss.android.application.app.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bytedance.i18n.business.notification.service.LazyNotificationFragmentProvider
import com.bytedance.i18n.business.notification.service.NotificationHost
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.mainpage.reddot.RedDotManager
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.mynews.br.R

class NotificationTabFragment : BaseMainPage(),
    Observer<RedDotManager.RedDotState>,
    AccountRefreshListener {

    /**
     * The state is passed along, but refreshNotificationList ignores its value, so every update
     * leads to onShow(1).
     */
    override fun onChanged(state: RedDotManager.RedDotState?) {
        refreshNotificationList(state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeListener in onDestroy, so the account manager singleton stops calling
        // this fragment after it is destroyed.
        AccountDataManager.getInstance().addListener(this)
        // Each red-dot update reaches onChanged.
        RedDotManagerRegistry.getInstance().observe(0, this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountDataManager.getInstance().removeListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_tab_notification_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so each new view gets a freshly supplied fragment that
        // replaces whatever the container held. commit() is asynchronous, so the child may not be
        // findable right away.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, LazyNotificationFragmentProvider.getHost().getFragment())
            .commit()
    }

    override fun getCategoryId2(): Int = 12

    override fun refreshData() {
        // nothing to do
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * All three arguments are ignored. This path passes 0, whereas red-dot updates pass 1.
     */
    override fun onAccountRefresh(isLossAccount: Boolean, platform: Int, curAccount: AccountInfo?) {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is NotificationHost) {
            fragment.onShow(0)
        }
    }


    fun refreshNotificationList(state: RedDotManager.RedDotState?) {
        // Returns null before the onViewCreated transaction has run or after the view is gone, and
        // the type check then drops the update.
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is NotificationHost) {
            fragment.onShow(1)
        }
    }

    private var viewCache: HashMap<Any, Any>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }
}
