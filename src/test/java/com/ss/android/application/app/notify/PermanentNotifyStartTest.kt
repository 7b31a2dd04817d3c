package com.ss.android.application.app.notify

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.i18n.business.framework.push.service.PermanentNotifyService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.notify.channel.NotifyChannel
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * From the app's start: the served settings switch the permanent news notification on, and the next
 * network change loads the stream for it and posts the first item as the ongoing notification; its tap opens
 * that article's detail page. TTNet's interceptor plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class PermanentNotifyStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val previousNet = TTNetManager.INSTANCE.config
    private val server = AnsweringServer(mapOf(
        "/api/2/service/settings" to """{"message":"success","data":{"app":{"permanent_notify_enable":1}}}""",
        "/api/2/stream" to """{"message":"success","data":{"has_more":true,"items":[
            {"cell_type":0,"behot_time":1700000300,"group_id":301,"item_id":301,"title":"Bridge reopens today"},
            {"cell_type":0,"behot_time":1700000200,"group_id":302,"item_id":302,"title":"Rain expected"},
            {"cell_type":0,"behot_time":1700000100,"group_id":303,"item_id":303,"title":"Market closes up"}]}}"""))

    private fun shown() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("ss_permanent_notify", 0)

    /**
     * ServiceManager keeps one manager for the whole run, made with the Application of an earlier test, whose
     * receivers this test's broadcasts no longer reach: forget it, so that this start makes it anew.
     */
    private fun forgetTheRunsManager() {
        for ((field, key) in listOf("services" to PermanentNotifyService::class.java,
                "implementations" to PermanentNotifyManager::class.java.name)) {
            (ServiceManager::class.java.getDeclaredField(field).apply { isAccessible = true }.get(null) as MutableMap<*, *>)
                .remove(key)
        }
    }

    @After
    fun restore() {
        AppData.getInstance().permanentNotifyEnabled = false
        ServiceManager.getService(PermanentNotifyService::class.java).cancelNotification()
        TTNetManager.INSTANCE.init(app, previousNet)
    }

    @Test
    fun aNetworkChangePostsTheFirstServedItemAndItsTapOpensTheDetail() {
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        forgetTheRunsManager()
        AppData.getInstance().permanentNotifyEnabled = false

        // The deferred start follows the application's start by 7 s and fetches the settings.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
        idleUntil { AppData.getInstance().permanentNotifyEnabled }
        // Earlier tests' starts leave AsyncTask's pool threads waiting for ever on an ad-id service the host never binds
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { shown() != null }

        val notification = shown()
        assertNotNull(server.requests.toString(), notification)
        assertEquals(NotifyChannel.LowPriorityChannel.CHANNEL_ID, notification!!.channelId)
        val view = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("Bridge reopens today", view.findViewById<TextView>(R.id.title).text.toString())

        val tap = Robolectric.buildActivity(PermanentNotifyActivity::class.java, shadowOf(notification.contentIntent).savedIntent)
            .create().get()
        val detail = shadowOf(tap).nextStartedActivity
        assertEquals(NewDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(301L, detail.getLongExtra("group_id", 0L))
    }
}
