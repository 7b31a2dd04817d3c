package com.ss.android.application.app.mine

import android.content.Intent
import com.bytedance.i18n.business.mine.service.LocaleUpdater
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * Job 9 (switch the app language): the language chosen in the settings becomes the app's locale, and the app is
 * started again from its launcher page (the old task cleared) so every screen shows the new language.
 */
@RunWith(RobolectricTestRunner::class)
class LocaleSwitchTest {
    private val before = AppData.getInstance().appLocale

    @After
    fun restore() {
        LocaleSwitcher.switchLocale(RuntimeEnvironment.getApplication(), before, true)
        LocaleSwitcher.pendingRestart = false
        LocaleSwitcher.switchingLocale = false
    }

    @Test
    fun theChosenLanguageBecomesTheAppLocaleAndTheAppStartsAgain() {
        val app = RuntimeEnvironment.getApplication()
        val chosen = if (before.language == "pt") Locale("es", "MX") else Locale("pt", "BR")

        ServiceManager.getService(LocaleUpdater::class.java).applyLocale(app, chosen)

        assertEquals(chosen, AppData.getInstance().appLocale)
        val restart = shadowOf(app).nextStartedActivity
        assertNotNull(restart)
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, restart.component)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
