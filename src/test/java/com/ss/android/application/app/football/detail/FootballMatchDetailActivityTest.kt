package com.ss.android.application.app.football.detail

import android.content.Intent
import android.view.View
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The football match page: it opens on the match of its intent and keeps its header hidden until the match is loaded. */
@RunWith(RobolectricTestRunner::class)
class FootballMatchDetailActivityTest {

    @Test
    fun matchPageShowsItsPlaceholderUntilTheMatchIsLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballMatchDetailActivity::class.java)
            .putExtra("match_id", "9")
            .putExtra("category", "180")
        val activity = Robolectric.buildActivity(FootballMatchDetailActivity::class.java, intent).setup().get()

        val page = activity.supportFragmentManager.findFragmentById(R.id.football_match_detail_layout)
        assertTrue(page.toString(), page is FootballMatchDetailFragment)
        val view = page!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.football_match_detail_loading_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.football_match_detail_head_view_group).visibility)
    }
}
