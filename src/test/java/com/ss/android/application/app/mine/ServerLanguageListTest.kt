/*
 * A Robolectric test that installs an interceptor as TTNet's config through answeringConfig, so
 * each request is recorded and answered locally. The settings path gets a three-locale list with
 * the alert flag set to 1; any other path gets an empty data object. The test advances the main
 * looper 7 s and waits until the LocaleSettings store holds three locales. It then opens the
 * settings page through SettingActivityLauncher, picks Português in the language dialog, and
 * checks the new locale and the restart intent. The fields snapshot the store, AppData's locale
 * and TTNet's config at construction, and @After puts each of them back.
 */
package com.ss.android.application.app.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.settings.LocaleSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * From the app's start: the deferred start fetches the server settings, their language list reaches the
 * settings page, whose language row names the current language; picking "Português" there switches the app to
 * pt_BR and starts the main page again. TTNet's interceptor setting plays the server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerLanguageListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The cast to LocaleSettings gives access to showLanguageSelectAlert, which the snapshot below
     * reads.
     */
    private val store = ServiceManager.getService(LocaleSettingsStore::class.java) as LocaleSettings
    /**
     * New ArrayLists copy the store's lists, so later changes in the store leave the snapshot as
     * it was.
     */
    private val savedLocales = ArrayList(store.getSelectedLocales())
    private val savedAlert = store.showLanguageSelectAlert.getIntValue()
    private val savedAlertLocales = ArrayList(store.getRecentLocales())
    private val before = AppData.getInstance().appLocale
    private val previousNet = TTNetManager.INSTANCE.config
    /**
     * Synchronized because requests can be added from a thread other than the test thread, which
     * reads the list in an assertion message.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val url = chain.a().b()
            // Every URL is recorded before it is matched, so the log also shows requests that got
            // the empty answer.
            requests.add(url)
            // The match is on a substring of the URL. The list has three entries, which is the
            // count the idleUntil below waits for.
            val body = if (url.contains("/api/2/service/settings")) {
                """{"message":"success","data":{"app":{"show_language_select_alert":1,"locales":[
                    {"language":"en","region":"US","display_name":"English (US)"},
                    {"language":"pt","region":"BR","display_name":"Português"},
                    {"language":"fr","region":"FR","display_name":"Français"}]}}}"""
            } else {
                """{"message":"success","data":{}}"""
            }
            // Every URL, matched or not, is answered with status 200, so no request fails here.
            return w.a(body, Response(url, 200, "OK", emptyList(), null))
        }
    }

    @After
    fun restore() {
        LocaleSwitcher.switchLocale(app, before, true)
        LocaleSwitcher.pendingRestart = false
        LocaleSwitcher.switchingLocale = false
        // Writes the three snapshots back in the order updateSettings takes them: locales, alert
        // flag, recent locales.
        store.updateSettings(savedLocales, savedAlert, savedAlertLocales)
        // Re-initialises TTNet with the config it held before, which removes the answering
        // interceptor.
        TTNetManager.INSTANCE.init(app, previousNet)
    }

    @Test
    fun theServersLanguagesReachSettingsAndPortugueseSwitchesTheApp() {
        // Installed before the looper is advanced, so the deferred start's request meets the
        // interceptor.
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        // Starting from en_US makes the language row show "English (US)", the display name the
        // server gives en with region US.
        AppData.getInstance().setLocale(Locale.US)

        // The deferred start follows the application's start by 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS)
        // Waits until the store holds exactly the three locales the interceptor returns.
        idleUntil { store.getSelectedLocales().size == 3 }
        // The recorded URL list is the failure message, so a failure shows which requests were
        // made.
        assertTrue(requests.toString(), requests.any { it.contains("/api/2/service/settings") })

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivityLauncher.start(host, null, "me_tab")
        // The launcher only records an intent on the host, and that intent is passed to
        // buildActivity, so the settings activity receives its extras.
        val settings = Robolectric.buildActivity(BaseSettingActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals("English (US)", page.findViewById<TextView>(R.id.current_language).text.toString())

        page.findViewById<android.view.View>(R.id.setting_language).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // Searches the adapter items for the display name, so the test does not depend on their
        // order; first throws if Português is absent.
        val portuguese = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Português" }
        // The click passes the row's own view, position and id, the way a tap on that row would,
        // before the positive button confirms the choice.
        list.performItemClick(list.adapter.getView(portuguese, null, list), portuguese, portuguese.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the confirm queued on the main looper before the locale and the restart are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Locale("pt", "BR"), AppData.getInstance().appLocale)
        // The restart is read from the application's shadow and must target the launcher component
        // with the old task cleared.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, restart.component)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
