/*
 * Drives the system share path from ShareManager.share through PollenActivity to the chooser, then
 * plays the user's part. The pick arrives as a broadcast and the chooser's outcome as an activity
 * result. Every listener callback is recorded in events, and the reported channel is kept in
 * chosen, so each test can check which callbacks came in. Before each test the background pool is
 * freed and two packages are installed that accept plain-text ACTION_SEND. This gives the chooser
 * targets, and lets a picked component be matched to an installed app with a label.
 */
package com.ss.i18n.android.share.system.service

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.i18n.share.config.PollenChannelPkgInfo
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.manager.ShareSession
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import com.ss.i18n.share.view.PollenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * "More" in the share panel: the text goes to the system share sheet, the app the user picks there
 * is told to the share's listeners, and the share ends when the user comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemShareTest {

    private val events = mutableListOf<String>()
    private var chosen: ShareChannel? = null

    /**
     * Adds one word per callback; fail marks a share that ended without completing.
     */
    private val listener = object : ShareListener {
        override fun onShareLaunch(eventMap: Map<String, Any?>, shareContext: ShareContext, pollenModel: IPollenModel, shareProxyActivity: Activity) {
            events += "launch"
        }

        override fun onShareChannelChoose(eventMap: Map<String, Any?>, shareContext: ShareContext, channel: ShareChannel?, model: IPollenModel?) {
            events += "channel"
            chosen = channel
        }

        override fun onShareComplete(eventMap: Map<String, Any?>, shareContext: ShareContext, model: IPollenModel?) {
            events += "complete"
        }

        override fun onFail(eventMap: Map<String, Any?>, exception: Throwable, shareContext: ShareContext, model: IPollenModel?) {
            events += "fail"
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Keeps work that this test queues on the shared pool from waiting behind leftovers of earlier
     * tests in the run.
     */
    @Before
    fun freeThePool() = freeTheBackgroundPool()

    @Before
    fun installTwoShareTargets() {
        val pm = shadowOf(app.packageManager)
        for (pkg in listOf("com.example.mail", "com.example.chat")) {
            val appInfo = ApplicationInfo().apply {
                packageName = pkg
                // Each app's label resolves to the platform's OK string, which is why the chosen
                // channel below is named OK.
                labelRes = android.R.string.ok
            }
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = appInfo
            })
            // Both apps answer ACTION_SEND for text/plain, the intent expected inside the chooser.
            pm.addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg
                    name = "$pkg.SendActivity"
                    applicationInfo = appInfo
                }
            })
        }
    }

    @Test
    fun theTextGoesToTheShareSheetAndThePickedAppIsTold() {
        // The last argument is null, so no single target app is named and the share is expected to
        // go through the chooser. The second test names one instead.
        val model = SystemPollenModel(PollenSharePlatform.SYSTEM, ShareContentType.TEXT, "Share via", "Read this https://news.example/a/1", null)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareManager.share(model, host, ShareSession(emptyMap(), listOf(listener), object : ShareContext {}))

        // share does not open the chooser itself. It starts PollenActivity from the host, and that
        // activity is built here from the intent it received.
        val open = shadowOf(host).nextStartedActivity
        assertEquals(PollenActivity::class.java.name, open.component?.className)
        val pollen = Robolectric.buildActivity(PollenActivity::class.java, open).setup().get()

        // The chooser may only be started after work off the main thread posts back to it. So the
        // loop idles the main looper and polls for up to 10 s instead of expecting the chooser at
        // once.
        var sheet: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (sheet == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            sheet = shadowOf(pollen).nextStartedActivityForResult?.intent
            if (sheet == null) Thread.sleep(20)
        }
        assertNotNull("no share sheet opened", sheet)
        assertEquals(Intent.ACTION_CHOOSER, sheet!!.action)
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that intent's text is the
        // model's text unchanged.
        val send = sheet.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Read this https://news.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(events.contains("launch"))

        // Read from its holder so that the broadcast can carry its hashCode as receiver_token.
        val receiver = SystemShareReceiverHolder.receiver!!
        // The action is the package name, a slash, the receiver's class name and _ACTION. The
        // intent is limited to this package. EXTRA_CHOSEN_COMPONENT names the chat app's activity,
        // standing for the user's pick.
        app.sendBroadcast(Intent("${app.packageName}/${SystemShareTargetChosenReceiver::class.java.name}_ACTION")
            .setPackage(app.packageName)
            .putExtra("receiver_token", receiver.hashCode())
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.SendActivity")))
        // The broadcast is delivered on the main looper, so it is idled before chosen is checked.
        ShadowLooper.idleMainLooper()

        // The channel pairs the app's label (OK, from labelRes) with its package and activity
        // name.
        assertEquals(ShareChannel("OK", "com.example.chat", "com.example.chat.SendActivity"), chosen)

        // Returning from the chooser with RESULT_OK ends the share: complete is heard and
        // PollenActivity finishes.
        shadowOf(pollen).receiveResult(sheet, Activity.RESULT_OK, null)
        assertTrue(events.contains("complete"))
        assertTrue(pollen.isFinishing)
    }

    @Test
    fun sharingStraightToAnAppThatIsNotThereFailsAndIsTold() {
        // Names an app that was never installed, so a share sent straight to it cannot start.
        val missing = PollenChannelPkgInfo("Gone", "com.example.gone", "com.example.gone.SendActivity")
        val model = SystemPollenModel(PollenSharePlatform.SYSTEM, ShareContentType.TEXT, "Share via", "Read this", missing)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareManager.share(model, host, ShareSession(emptyMap(), listOf(listener), object : ShareContext {}))

        val pollen = Robolectric.buildActivity(PollenActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()

        // Only fail is heard. There is no launch, channel or complete, unlike the chooser path,
        // where launch is heard first.
        assertEquals(listOf("fail"), events)
        assertTrue(pollen.isFinishing)
    }
}
