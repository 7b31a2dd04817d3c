/*
 * Exercises the launch helpers an ad click goes through: gotoGP on a Context, startAppWithScheme
 * on an Activity, AdJsBridge.handleUri for an adInfo call, and the ad strategy from
 * BuzzAdProvider. That strategy stores an AdSource key in an intent, reads the same ad back and
 * drops it once the landing page opens.
 */
package com.ss.android.application.article.ad.gateway

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.ss.android.application.article.ad.hybrid.AdJsBridge
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.BuzzAdProvider
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An ad's click opens its landing: the Play Store page of an app ad (the web page when no
 * store app is there), another app by its deep link, and the landing page's JS bridge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdLaunchTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun appAdWithoutStoreOpensThePlayWebPage() {
        // No store app is registered in Robolectric's package manager, so the web details URL is
        // started. It carries NEW_TASK because it is started from the application context.
        app.gotoGP("com.example.game")

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"), started.data)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun deepLinkOpensOnlyWhenAnAppHandlesIt() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No handler is registered yet, so nothing resolves: the call returns false and starts
        // nothing.
        assertFalse(page.startAppWithScheme("examplegame://level/3"))
        assertNull(shadowOf(page).nextStartedActivity)

        val target = Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://level/3"))
        val handler = ResolveInfo().apply {
            isDefault = true
            activityInfo = ActivityInfo().apply { packageName = "com.example.game"; name = "Main" }
        }
        // Registering a ResolveInfo for exactly this intent makes the scheme resolvable.
        shadowOf(page.packageManager).addResolveInfoForIntent(target, handler)

        assertTrue(page.startAppWithScheme("examplegame://level/3"))
        assertEquals(Uri.parse("examplegame://level/3"), shadowOf(page).nextStartedActivity.data)
        // An empty scheme string returns false even with a handler registered.
        assertFalse(page.startAppWithScheme(""))
    }

    @Test
    fun adInfoFromAPageWithoutAnAdAnswersNothing() {
        val webView = WebView(app)
        // The call counts as handled, yet no JavaScript is evaluated because the page has no ad to
        // describe.
        val handled = AdJsBridge(app).handleUri(webView, Uri.parse("bytedance://adInfo?callback=cb"))

        assertTrue(handled)
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun landingPageGetsTheClickedAdThroughItsIntent() {
        // A dynamic proxy implements AdSource. It returns 42 for getDisplayTimeout and null for
        // every other method, and the stored key "42" comes from that value.
        val ad = Proxy.newProxyInstance(AdSource::class.java.classLoader, arrayOf(AdSource::class.java)) { _, method, _ ->
            if (method.name == "getDisplayTimeout") 42L else null
        } as AdSource
        val handler = BuzzAdProvider.getAdStrategy()
        val intent = Intent().putExtra("extra_continue_video_play", true).putExtra("extra_continue_play_position", 1500L)

        // handleIntent writes the key into the intent. parseIntent then returns the same ad
        // instance, clickable, with timestamp 1500 taken from the continue-play position extra.
        handler.handleIntent(app, intent, ad)
        assertEquals("42", intent.getStringExtra("extra_ad_key"))

        val slot = handler.parseIntent(app, intent)
        assertSame(ad, slot.target)
        assertTrue(slot.clickable)
        assertEquals(1500L, slot.timestamp)

        // opening the landing page takes the ad out of the hand-over cache
        handler.openAd(app, slot)
        // After openAd, the same intent still carries the key but parses to a null target.
        assertNull(handler.parseIntent(app, intent).target)
    }
}
