/*
 * Checks that OpinionEntranceHelper shows the post button only on pages that are listed as editor
 * entries. Before each test the repository's current OpinionSettings are saved and replaced with
 * settings that list only me_tab. After each test the saved settings are written back, so the
 * tests run after it see the old settings. bindFab decides visibility and click handling for a
 * page. The last test has reportPageView add the button to an activity's content, then sets and
 * clears a forced-hide flag and expects the button visible again.
 */
package com.ss.android.application.app.opinions.entrance

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.opinion.EditorEntriesConfig
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Writing a post: the post button shows only on the pages that the opinion settings list
 * as editor entries.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionEntranceHelperTest {

    /**
     * Holds the settings in force before each test, so restore can put them back.
     */
    private var saved: OpinionSettings? = null

    @Before
    fun listOnlyTheMeTab() {
        saved = OpinionSettingsRepository.getSettingHolder().value as OpinionSettings
        OpinionSettingsRepository.saveSetting(OpinionSettings().apply {
            editorEntries = EditorEntriesConfig().apply { entities = arrayListOf("me_tab") }
        })
    }

    @After
    fun restore() {
        OpinionSettingsRepository.saveSetting(saved)
    }

    private fun fabOn(page: String): SSImageView {
        val fab = SSImageView(RuntimeEnvironment.getApplication())
        // Each call binds a fresh view, so visibility and listeners from one page cannot carry
        // over to another.
        OpinionEntranceHelper.bindFab(fab, page, EventParamHelper("OpinionEntranceHelperTest"))
        return fab
    }

    @Test
    fun listedPageShowsTheClickablePostButton() {
        val fab = fabOn("me_tab")
        assertEquals(View.VISIBLE, fab.visibility)
        // A listed page needs both a visible button and a click listener; visibility alone would
        // pass with a dead button.
        assertTrue(fab.hasOnClickListeners())
    }

    @Test
    fun unlistedPageHidesThePostButton() {
        // channel_follow is not among the entries, so the button is GONE rather than merely
        // INVISIBLE.
        assertEquals(View.GONE, fabOn("channel_follow").visibility)
    }

    @Test
    fun postButtonShowsAgainWhenItsForcedHideIsLifted() {
        val root = Robolectric.buildActivity(Activity::class.java).setup().get()
            .findViewById<ViewGroup>(android.R.id.content)
        OpinionEntranceHelper.reportPageView(root, "me_tab", "lift", EventParamHelper("OpinionEntranceHelperTest"))
        // 20 ms of main-looper time lets the helper's posted work add the button to the content
        // view.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        // The button is taken as the last child of the content view, where reportPageView is
        // expected to have added it.
        val fab = root.getChildAt(root.childCount - 1)
        OpinionEntranceHelper.animateFab(fab, true)
        // 300 ms of looper time lets any animation that the call started run to its end.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)

        // The flag key is the page name followed by the tag given to reportPageView: "me_tab" +
        // "lift" gives "me_tablift". Setting it and then clearing it lifts the forced hide.
        OpinionEntranceHelper.setPageBoolean("me_tablift", true)
        OpinionEntranceHelper.setPageBoolean("me_tablift", false)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)

        assertEquals(View.VISIBLE, fab.visibility)
    }
}
