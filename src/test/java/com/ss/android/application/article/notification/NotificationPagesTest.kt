/*
 * Opens the notifications activity and the follower list activity under Robolectric, then checks
 * the title text and the fragment placed in fragment_container. The follower-paging test runs
 * inside servedBy with an AnsweringServer that returns canned bodies, and it waits with idleUntil
 * rather than a fixed delay. The sign-out test changes shared singletons: the followRequestEnabled
 * flag and the AccountDataManager account. It puts both back in finally, so later tests see
 * neither change.
 */
package com.ss.android.application.article.notification

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.article.notification.follow_detail_list.FollowListActivity
import com.ss.android.application.article.notification.follow_detail_list.FollowListAdapter
import com.ss.android.application.article.notification.follow_detail_list.FollowListFragment
import com.ss.android.application.article.notification.list.NotificationActivity
import com.ss.android.application.article.notification.list.NotificationListAdapter
import com.ss.android.application.article.notification.list.NotificationListFragment
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The in-app notifications page and the list of the user's new followers each open with their
 * title and their list.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPagesTest {

    @Test
    fun theNotificationsPageShowsItsList() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.bottom_tab_me_notifications), page.findViewById<TextView>(R.id.title).text.toString())
        val list = page.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // list.toString() is the failure message, so a wrong fragment type is named in the
        // failure.
        assertTrue(list.toString(), list is NotificationListFragment)
    }

    @Test
    fun theFollowersPageShowsItsList() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(FollowListActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.notification_follow_list_title), page.findViewById<TextView>(R.id.title).text.toString())
        val list = page.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(list.toString(), list is FollowListFragment)
    }

    @Test
    fun aFailedNextPageOfFollowersShowsTheErrorFooter() {
        freeTheBackgroundPool()
        // The first page returns one follower with has_more true, so the list asks for another
        // page. The canned answer keyed by max_cursor is not JSON, so that next page fails.
        val server = AnsweringServer(mapOf("max_cursor" to "not json", "notification/info" to
            """{"message":"success","data":{"data":[{"msg_id":1,"user":{"user_id":7,"screen_name":"Ann","link":"sslocal://profile"}}],"has_more":true,"min_behot_time":5}}"""))
        servedBy(server) {
            val page = Robolectric.buildActivity(FollowListActivity::class.java).setup().visible().get()
            val adapter = page.findViewById<RecyclerView>(R.id.recycler_view).adapter as FollowListAdapter
            // Waits until the adapter's last entry is 2, which is the entry the test expects after
            // a failed next page. The assertEquals below repeats the check, so a wait that ends
            // early still fails with the actual last item.
            idleUntil { adapter.items.lastOrNull() == 2 }
            assertEquals(2, adapter.items.last())
        }
    }

    @Test
    fun theNotificationsStillShowAfterSigningOut() {
        val followRequests = AppConstants.followRequestEnabled
        // The old value is saved first and restored in finally, because the flag is static and
        // shared with other tests.
        AppConstants.followRequestEnabled = true
        val accounts = AccountDataManager.getInstance()
        try {
            // Signs in a user so the first bind runs with an account. accounts.clear(true) then
            // signs out before the second bind.
            accounts.applyAccountInfo(AccountInfo().apply { userId = 4242L; userName = "reader" }, 0)
            val page = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
            val adapter = page.findViewById<RecyclerView>(R.id.recycler_view).adapter as NotificationListAdapter
            val notifications = NotificationList().apply {
                mNotifications.add(NotificationList.NotificationItem().apply { mMsgId = 1L; mContent = "Ann liked your post" })
            }
            // This first bind runs while signed in. The second bind, after clear, has to rebuild
            // the rows for the signed-out state from the same NotificationList.
            adapter.bindNotifications(notifications)
            accounts.clear(true)

            // signed out, the follow-request header goes and the notification takes its place
            adapter.bindNotifications(notifications)
            // Exactly one row remains: the single notification, with no header above it.
            assertEquals(1, adapter.itemCount)
        } finally {
            AppConstants.followRequestEnabled = followRequests
            // Clears the account even when an assertion fails, so later tests start signed out.
            accounts.clear(true)
        }
    }
}
