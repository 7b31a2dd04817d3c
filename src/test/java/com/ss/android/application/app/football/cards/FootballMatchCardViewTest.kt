/*
 * Binds FootballMatchCardView to hand-built match models and then reads its text views or its
 * callback. The first test binds in the bare application context and checks the three text views
 * right after bindMatch, so the names and the score must be set during the bind call itself. The
 * second test attaches the card to a started activity's content view. It binds a match whose start
 * time is five minutes ahead, then advances the main looper's clock past that time, so a task the
 * card posts on the main thread runs inside the test.
 */
package com.ss.android.application.app.football.cards

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.entity.FootballMatchResultModel
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Football match cards: a card shows both teams with the score of a live or finished
 * match; for a match to come it shows the start time and tells its callback when that time comes.
 */
@RunWith(RobolectricTestRunner::class)
class FootballMatchCardViewTest {

    /**
     * The home team comes first and the away team second: the first test expects index 0 under
     * football_home_team and index 1 under football_away_team.
     */
    private val teams = listOf(FootballTeamItemModel(id = "1", name = "Lions"), FootballTeamItemModel(id = "2", name = "Eagles"))

    /**
     * Callback double that records only status changes and ignores hidden-match and detail
     * requests, so a test can check exactly which match ids were reported and in what order.
     */
    private class Recorder : FootballMatchCardCallback {
        val changed = mutableListOf<String>()
        override fun onMatchHidden(match: FootballMatchFeedCardItemModel) {}
        override fun onMatchStatusChanged(matchId: String) { changed += matchId }
        override fun onDetailRequested(detail: com.ss.android.application.app.football.detail.FootballMatchDetail) {}
    }

    @Test
    fun aFinishedMatchShowsBothTeamsAndTheScore() {
        val card = FootballMatchCardView(RuntimeEnvironment.getApplication())
        card.bindMatch(FootballMatchItemModel(id = "9", status = 7, teams = teams, matchResult = FootballMatchResultModel(2, 1)), Recorder())

        assertEquals("Lions", card.findViewById<TextView>(R.id.football_home_team).text.toString())
        assertEquals("Eagles", card.findViewById<TextView>(R.id.football_away_team).text.toString())
        // FootballMatchResultModel(2, 1) is shown as "2 : 1", home score first, with a space on
        // each side of the colon.
        assertEquals("2 : 1", card.findViewById<TextView>(R.id.football_game_state).text.toString())
    }

    @Test
    fun aMatchToComeTellsItsCallbackWhenItStarts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = FootballMatchCardView(activity)
        activity.setContentView(card)
        val recorder = Recorder()
        // The start time is five minutes after the real clock's current time, so the card cannot
        // treat the match as already started when it is bound.
        val start = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
        card.bindMatch(FootballMatchItemModel(id = "9", status = 1, teams = teams, startTime = start), recorder)
        // Nothing is reported at bind time, so a report seen later comes from elapsed time rather
        // than from binding.
        assertTrue(recorder.changed.isEmpty())

        // Six minutes of looper time is one minute past the start, and idleFor runs every
        // main-thread task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.MINUTES)

        // Exactly one report with the bound id; a repeated callback would make the list longer and
        // fail this check.
        assertEquals(listOf("9"), recorder.changed)
    }
}
