/*
 * Drives FootballMatchDetailActivity through Robolectric with a match id in its intent, then
 * inspects the FootballMatchDetailFragment it hosts in football_match_detail_layout. Every test
 * except the first goes through loadedMatchPage. That helper waits for the page's view model to
 * publish its own first result, overwrites detailLiveData with a built FootballMatchDetail, and
 * drains the main looper so the observers redraw. The tests then read the header's visibility, the
 * ViewPager's adapter and current item, the back handling and the reminder icon from the resulting
 * views.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.ss.android.application.app.football.entity.FootballDetailTabItem
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The football match page: it opens on the match of its intent, keeps its header hidden until the match is loaded, and back leaves it. */
@RunWith(RobolectricTestRunner::class)
class FootballMatchDetailActivityTest {

    @Test
    fun matchPageShowsItsPlaceholderUntilTheMatchIsLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballMatchDetailActivity::class.java)
            .putExtra("match_id", "9")
            .putExtra("category", "180")
        val activity = Robolectric.buildActivity(FootballMatchDetailActivity::class.java, intent).setup().get()

        val page = activity.supportFragmentManager.findFragmentById(R.id.football_match_detail_layout)
        // page.toString() is the failure message, so a fragment of the wrong type names itself in
        // the report.
        assertTrue(page.toString(), page is FootballMatchDetailFragment)
        val view = page!!.requireView()
        // Before any detail arrives, the loading view is visible and the header group is gone.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.football_match_detail_loading_view).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.football_match_detail_head_view_group).visibility)
    }

    /** Opens match 9 and, after the page's own request (no server here) has answered, hands it the loaded match. */
    private fun loadedMatchPage(
        tabs: List<FootballDetailTabItem> = listOf(FootballDetailTabItem(100, "Highlights", null, true))
    ): Pair<FootballMatchDetailActivity, FootballMatchDetailFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballMatchDetailActivity::class.java)
            .putExtra("match_id", "9")
        val activity = Robolectric.buildActivity(FootballMatchDetailActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.football_match_detail_layout)!!
        val match = FootballMatchItemModel(id = "9", name = "Home vs Away", status = 7,
            teams = listOf(FootballTeamItemModel("1", "Home"), FootballTeamItemModel("2", "Away")))
        // The detail wraps the tabs, a league and the match, and is marked successful; the header
        // and tab tests below rely on the page rendering it as loaded.
        val detail = FootballMatchDetail().apply {
            setMatchInfo(FootballMatchFeedCardItemModel(tabs,
                FootballLeagueItemModel("5", "League"), match))
            setSuccess(true)
        }

        // Looks up the view model in the fragment's own ViewModelStore, so this is the instance
        // the fragment already uses if it asked for the same class there.
        val model = ViewModelProviders.of(page).get(FootballMatchDetailViewModel::class.java)
        // Polls for up to 30 s: sleeping lets the page's own request finish off the main thread,
        // and idling the looper delivers the value it posts. Without this wait, that late answer
        // could land after the test's value and replace it.
        val deadline = System.currentTimeMillis() + 30_000
        while (model.detailLiveData.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // Setting value directly needs the main thread, which is the thread a Robolectric test
        // runs on.
        model.detailLiveData.value = detail
        // Runs the work the observers posted, so the views show the new detail before the caller
        // reads them.
        ShadowLooper.idleMainLooper()
        return activity to page as FootballMatchDetailFragment
    }

    @Test
    fun aLoadedMatchShowsItsHeaderAndItsHighlightsTab() {
        val view = loadedMatchPage().second.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.football_match_detail_head_view_group).visibility)
        // The adapter is cast to FragmentPagerAdapter so that getItem can show which fragment a
        // tab builds.
        val tabs = view.findViewById<ViewPager>(R.id.football_match_detail_view_pager).adapter as FragmentPagerAdapter
        assertEquals(1, tabs.count)
        assertTrue(tabs.getItem(0) is FootballHighlightsFragment)
    }

    @Test
    fun aLoadedMatchOpensOnItsDefaultTab() {
        // Two tabs, with only the second flagged in its last argument, so the pager should open at
        // index 1 rather than 0.
        val view = loadedMatchPage(listOf(FootballDetailTabItem(100, "Highlights", null, false),
            FootballDetailTabItem(100, "Goals", null, true))).second.requireView()
        assertEquals(1, view.findViewById<ViewPager>(R.id.football_match_detail_view_pager).currentItem)
    }

    @Test
    fun backLeavesALoadedMatchShowingItsFirstTabAtTheTop() {
        val (activity, page) = loadedMatchPage()
        // With one tab and no scrolling, the first tab is at its top; back is checked only in that
        // state.
        assertTrue(page.isFirstTabAtTop())

        activity.onBackPressed()

        // Back finishes the activity instead of being consumed by the page.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyThisMatchsReminderChangeMovesItsReminderIcon() {
        val page = loadedMatchPage().second
        val reminder = page.requireView().findViewById<View>(R.id.football_match_reminder_icon)

        // A reminder change for another match id, "10", must leave this page's icon unselected.
        page.onSubscribeChangedByName("10", true)
        ShadowLooper.idleMainLooper()
        assertFalse(reminder.isSelected)

        // The same change for "9", the page's own match id, selects the icon.
        page.onSubscribeChangedByName("9", true)
        ShadowLooper.idleMainLooper()
        assertTrue(reminder.isSelected)
    }
}
