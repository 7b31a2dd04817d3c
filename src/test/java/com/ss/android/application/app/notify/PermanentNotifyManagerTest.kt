/*
 * Drives PermanentNotifyManager directly through handleMessage. The manager comes from
 * ServiceManager, so each test first turns the setting on and sets the manager's articleList and
 * groupArticleMap itself. A message with what = 1 shows the seeded article, and the result is
 * looked up by tag "ss_permanent_notify" and id 0. Its RemoteViews are inflated to read the title.
 * The reload test instead empties both collections, points TTNet at an AnsweringServer for the
 * stream path, sends what = 2 and polls until a notification appears.
 */
package com.ss.android.application.app.notify

import android.app.Notification
import android.app.NotificationManager
import android.os.Message
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.i18n.business.framework.push.service.PermanentNotifyService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Executors

/**
 * The permanent news notification, on the started program: with the setting on, the
 * rotation shows the next loaded article as an ongoing notification; a removed group is not shown.
 */
@RunWith(RobolectricTestRunner::class)
class PermanentNotifyManagerTest {
    /**
     * A getter, so each use reads the Application of the running test rather than one captured
     * when the instance was made.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Yields null when nothing is posted under that tag and id, which the setting-off test
     * asserts.
     */
    private fun shown(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("ss_permanent_notify", 0)

    /**
     * Seeds both collections with the one item, the map keyed by the article's mGroupId, so the
     * item is present both in the list and under its group.
     */
    private fun managerWith(item: FeedItem): PermanentNotifyManager {
        AppData.getInstance().permanentNotifyEnabled = true
        val manager = ServiceManager.getService(PermanentNotifyService::class.java) as PermanentNotifyManager
        manager.articleList = listOf(item)
        manager.groupArticleMap[item.article.mGroupId] = item
        return manager
    }

    @Test
    fun theRotationShowsTheNextArticleAsAnOngoingNotification() {
        val article = Article(11L, 12L, 0).apply { mTitle = "Rain expected tomorrow" }
        val manager = managerWith(FeedItem("news", "permanent_notify", 0L, article))

        // The rotation message is handled inline: the notification is checked right after, with no
        // looper idling.
        manager.handleMessage(Message.obtain().apply { what = 1 })

        val notification = shown()
        assertNotNull(notification)
        // FLAG_ONGOING_EVENT is the standard Android flag for an ongoing notification, which the
        // user cannot swipe away.
        assertTrue(notification!!.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // contentView is a RemoteViews; apply inflates it against a fresh FrameLayout parent so
        // its TextViews can be read.
        val view = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("Rain expected tomorrow", view.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun theSettingOffShowsNothing() {
        val article = Article(21L, 22L, 0).apply { mTitle = "Hidden" }
        val manager = managerWith(FeedItem("news", "permanent_notify", 0L, article))
        // The setting is turned off after seeding, so the check has to happen when the message is
        // handled, not when the list is set.
        AppData.getInstance().permanentNotifyEnabled = false

        manager.handleMessage(Message.obtain().apply { what = 1 })

        assertNull(shown())
    }

    @Test
    fun aReloadBeforeAnyArticleWasLoadedLoadsAndShowsTheFirstOne() {
        // Saved so the finally block can put the previous network config back for later tests.
        val previousNet = TTNetManager.INSTANCE.config
        TTNetManager.INSTANCE.init(app, answeringConfig(AnsweringServer(mapOf("/api/2/stream" to
            """{"message":"success","data":{"has_more":true,"items":[
            {"cell_type":0,"behot_time":1700000300,"group_id":401,"item_id":401,"title":"Ferry back on time"}]}}"""))))
        try {
            AppData.getInstance().permanentNotifyEnabled = true
            val manager = ServiceManager.getService(PermanentNotifyService::class.java) as PermanentNotifyManager
            // A null list and an empty map model a manager that never loaded anything, the case
            // what = 2 must answer by fetching the stream.
            manager.articleList = null
            manager.groupArticleMap.clear()
            // Runs AsyncTask work on real pool threads so the fetch can complete while idleUntil
            // polls.
            ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())

            manager.handleMessage(Message.obtain().apply { what = 2 })
            idleUntil { shown() != null }

            val view = shown()!!.contentView.apply(app, FrameLayout(app))
            // The served item's title must reach the title view, which shows the stream response
            // fed the notification.
            assertEquals("Ferry back on time", view.findViewById<TextView>(R.id.title).text.toString())
        } finally {
            // Restored even when an assertion fails, so the setting and the network config do not
            // leak into other tests.
            AppData.getInstance().permanentNotifyEnabled = false
            TTNetManager.INSTANCE.init(app, previousNet)
        }
    }
}
