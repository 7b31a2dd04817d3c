package com.ss.android.application.app.opinions.entrance

import android.view.View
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 63 (write a post): the post button shows only on the pages that the opinion settings list
 * as editor entries.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionEntranceHelperTest {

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
        OpinionEntranceHelper.bindFab(fab, page, EventParamHelper("OpinionEntranceHelperTest"))
        return fab
    }

    @Test
    fun listedPageShowsTheClickablePostButton() {
        val fab = fabOn("me_tab")
        assertEquals(View.VISIBLE, fab.visibility)
        assertTrue(fab.hasOnClickListeners())
    }

    @Test
    fun unlistedPageHidesThePostButton() {
        assertEquals(View.GONE, fabOn("channel_follow").visibility)
    }
}
