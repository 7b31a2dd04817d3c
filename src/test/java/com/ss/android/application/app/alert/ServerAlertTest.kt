package com.ss.android.application.app.alert

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bytedance.i18n.business.guide.service.GuideDisplayer
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Entering the app asks the server for its alert (check_alert), and the served alert shows as a
 * dialog over the main page at its delay. TTNet's interceptor plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerAlertTest {
    private val app = RuntimeEnvironment.getApplication()
    private val previousNet = TTNetManager.INSTANCE.config

    private val server = AnsweringServer(mapOf("/service/check_alert" to """{"message":"success","data":{"alert":{"delay":10000,
        "open_url":"sslocal://alert?id=5&title=Rate%20us&message=Enjoying%20the%20news%3F&button0_title=Sure"}}}"""))

    @After
    fun restore() {
        TTNetManager.INSTANCE.init(app, previousNet)
    }

    private fun alert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .firstOrNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Enjoying the news?" }

    /**
     * Leaving the page and coming back within the session's 30 s (the manager hears the leaving as it hears the
     * resuming) does not put the alert off.
     */
    @Test
    fun aServedAlertShowsOverTheMainPageAtItsTime() {
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        // The app is out of the front (an earlier test's page may still count as in front), and no guide was
        // shown in this session yet.
        AppData.getInstance().getForegroundActivity()?.let { AppData.getInstance().onActivityPaused(it) }
        ServiceManager.getService(GuideDisplayer::class.java).reset()

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val page = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        idleUntil { AppData.getInstance().alertManager.alertConfig.delay == 10000 }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        page.pause().resume()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)

        assertNotNull(alert())
    }
}
