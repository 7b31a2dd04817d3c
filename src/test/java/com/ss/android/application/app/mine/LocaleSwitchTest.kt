/*
 * A Robolectric test with a recording AbsNetworkClient installed in @Before. POST bodies are
 * queued as (url, body) pairs and answered with a success message, while every other request
 * method throws IOException. The test applies a new locale through the LocaleUpdater service, then
 * checks three things: AppData's locale, the app_language in the body posted to the device token
 * URL, and the restart intent the application recorded. @After switches back to the locale
 * captured at construction, clears LocaleSwitcher's two flags, waits for a token post and puts the
 * earlier default client back.
 */
package com.ss.android.application.app.mine

import android.content.Intent
import android.util.Pair
import com.bytedance.common.utility.NetworkClient
import com.bytedance.common.utility.network.ForwardHelper
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.mine.service.LocaleUpdater
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.network.AbsNetworkClient
import com.ss.android.utils.app.LocaleHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Switching the app language: the language chosen in the settings becomes the app's locale, the push server
 * is sent the new language, and the app is started again from its launcher page (the old task cleared) so every
 * screen shows the new language. The app's HTTP client is a recording one here: no request leaves the test.
 */
@RunWith(RobolectricTestRunner::class)
class LocaleSwitchTest {
    private val before = AppData.getInstance().appLocale
    private val previousClient = NetworkClient.getDefault()
    /**
     * A blocking queue lets postedTo wait with a timeout for a post made by whichever thread sends
     * it.
     */
    private val posts = LinkedBlockingQueue<Pair<String, String>>()

    @Before
    fun recordRequests() {
        AbsNetworkClient.setNetworkClient(object : AbsNetworkClient() {
            override fun executePostBody(url: String, content: String, headers: Map<String, String>?): String {
                posts.add(Pair(url, content))
                // Every POST gets the same success body, whatever its URL.
                return "{\"message\":\"success\"}"
            }

            // The other methods fail as if the device were offline, so an unexpected request
            // surfaces as an IOException and never leaves the test.
            override fun executeGet(url: String, headers: Map<String, String>?, forwardHelper: ForwardHelper?): String =
                throw IOException("offline")

            override fun executePostForm(url: String, params: List<Pair<String, String>>?, headers: Map<String, String>?,
                forwardHelper: ForwardHelper?): String = throw IOException("offline")

            override fun executePostBytes(url: String, content: ByteArray?, headers: Map<String, String>?,
                forwardHelper: ForwardHelper?): String = throw IOException("offline")

            override fun uploadFile(url: String, content: String?, contentType: String?, file: File?): String =
                throw IOException("offline")

            override fun uploadFiles(url: String, fileMap: Map<String, ByteArray>?): String = throw IOException("offline")
        })
    }

    /** The body of the next request posted to [url], or null when none comes within 10 s. */
    private fun postedTo(url: String): String? {
        // Posts to other URLs are taken off the queue and dropped. With the queue holding (a, x)
        // then (token, y), postedTo(token) discards the first pair and returns y. A queue that
        // stays empty for 10 s returns null.
        while (true) {
            val post = posts.poll(10, TimeUnit.SECONDS) ?: return null
            if (post.first == url) return post.second
        }
    }

    @After
    fun restore() {
        // Switching back comes first, so LocaleSwitcher's flags are reset only after that switch
        // has run.
        LocaleSwitcher.switchLocale(RuntimeEnvironment.getApplication(), before, true)
        LocaleSwitcher.pendingRestart = false
        LocaleSwitcher.switchingLocale = false
        // Waits up to 10 s for a post to the token URL after the switch back, so a post it makes
        // still reaches the recording client before the earlier default returns.
        postedTo(HostConfig.updateDeviceTokenUrl)
        NetworkClient.setDefault(previousClient)
    }

    @Test
    fun theChosenLanguageBecomesTheAppLocaleAndTheAppStartsAgain() {
        val app = RuntimeEnvironment.getApplication()
        // The chosen locale always differs from the current one: es_MX when the app is in
        // Portuguese, otherwise pt_BR. This way the assertions cannot pass because nothing
        // changed.
        val chosen = if (before.language == "pt") Locale("es", "MX") else Locale("pt", "BR")

        // The updater is resolved through ServiceManager, so the implementation registered for
        // LocaleUpdater is the one exercised.
        ServiceManager.getService(LocaleUpdater::class.java).applyLocale(app, chosen)

        assertEquals(chosen, AppData.getInstance().appLocale)
        val sent = postedTo(HostConfig.updateDeviceTokenUrl)
        assertNotNull(sent)
        // The !! holds because assertNotNull passed just before; the body must be JSON whose
        // app_language is LocaleHelper's code for the chosen locale.
        assertEquals(LocaleHelper.getLanguageCode(chosen), JSONObject(sent!!).getString("app_language"))
        // Read from the application's shadow, because the application is the context given to
        // applyLocale.
        val restart = shadowOf(app).nextStartedActivity
        assertNotNull(restart)
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, restart.component)
        // The flags are tested as a bit mask; the restart must carry FLAG_ACTIVITY_CLEAR_TASK
        // among its other flags.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
