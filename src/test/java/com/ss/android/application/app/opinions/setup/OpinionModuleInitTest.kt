/*
 * Checks under Robolectric that binding a post button for a page makes a click open the post
 * editor with that page named as its entry source. The test swaps in opinion settings whose editor
 * entries list "me_tab", binds an SSImageView to that page inside a bare host activity, clicks it
 * and reads the next started activity from the host's shadow. The settings held before the test
 * are kept in a field and saved back after it, since the repository's holder outlives a single
 * test.
 */
package com.ss.android.application.app.opinions.setup

import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.opinions.entrance.OpinionEntranceHelper
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.opinion.EditorEntriesConfig
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Writing a post: the opinion module, started with the app, makes the post button of a page
 * open the post editor, which is told the page it was opened from.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionModuleInitTest {

    /**
     * Read when the test instance is built, before the test body replaces the settings, so restore
     * can put them back.
     */
    private val saved = OpinionSettingsRepository.getSettingHolder().value as OpinionSettings

    @After
    fun restore() {
        OpinionSettingsRepository.saveSetting(saved)
    }

    @Test
    fun postButtonOpensTheEditorForItsPage() {
        OpinionSettingsRepository.saveSetting(OpinionSettings().apply {
            // Lists "me_tab", the same page name passed to bindFab below, among the editor
            // entries.
            editorEntries = EditorEntriesConfig().apply { entities = arrayListOf("me_tab") }
        })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fab = SSImageView(host)
        host.setContentView(fab)
        OpinionEntranceHelper.bindFab(fab, "me_tab", EventParamHelper("OpinionModuleInitTest"))

        fab.performClick()

        // The intent is read from the host's shadow, because the click starts the editor from the
        // activity the button lives in.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OpinionPostActivity::class.java.name, intent.component?.className)
        assertEquals("me_tab", intent.getStringExtra("enter_from"))
    }
}
