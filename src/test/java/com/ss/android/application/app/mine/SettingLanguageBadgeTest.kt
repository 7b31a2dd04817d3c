/*
 * One Robolectric test sets the locale store's alert flag to 1 through updateSettings. It builds
 * BaseSettingActivity twice from the same intent and each time reads language_text_badge's
 * visibility on the page held in fragment_container. Between the two builds it calls
 * markBadgeShown, so the second, freshly built page must hide the badge.
 */
package com.ss.android.application.app.mine

import android.content.Intent
import android.view.View
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The server's language alert flag puts a "new" badge on the settings page's language row; once the user has
 * seen the languages the badge stays away.
 */
@RunWith(RobolectricTestRunner::class)
class SettingLanguageBadgeTest {

    @Test
    fun theLanguageRowShowsItsBadgeWhileTheServerAlertIsOnAndUnseen() {
        val store = ServiceManager.getService(LocaleSettingsStore::class.java)
        // Only the alert flag gets a value here; both locale lists are passed as null.
        store.updateSettings(null, 1, null)

        val open = Intent(RuntimeEnvironment.getApplication(), BaseSettingActivity::class.java)
        val activity = Robolectric.buildActivity(BaseSettingActivity::class.java, open).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        // The !! fails if the page has no badge view at all, rather than passing a null through.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.language_text_badge)!!.visibility)

        store.markBadgeShown()
        // A second activity is built so that the check is made on a page created after
        // markBadgeShown, not on the first page's existing views.
        val again = Robolectric.buildActivity(BaseSettingActivity::class.java, open).setup().get()
        val pageAgain = again.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals(View.GONE, pageAgain.findViewById<View>(R.id.language_text_badge)!!.visibility)
    }
}
