/*
 * Shows one match, with bindMatch as the entry: it keeps the callback and hands the match to
 * updateMatch. updateMatch cancels any pending start timer, fills both teams, then picks the
 * centre text by status. For a match that has not started, it also posts startRunnable to fire at
 * the start time. unbind cancels that timer and drops the images, match and callback; setData and
 * clear just forward to bindMatch and unbind.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.image.loadModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.app.TimeFormatter

/**
 * The two teams of one match with the score between them (live or finished matches) or the start
 * time (matches to come). When a match to come reaches its start time while shown, the callback
 * hears onMatchStatusChanged.
 */
class FootballMatchCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val homeIconView: SSImageView
    private val homeNameView: SSTextView
    private val awayIconView: SSImageView
    private val awayNameView: SSTextView
    private val stateView: SSTextView
    private val teamAreas: List<View>

    private var match: FootballMatchItemModel? = null
    private var callback: FootballMatchCardCallback? = null
    /**
     * Reads match when it fires, not when posted, so it reports the match shown at that moment; a
     * null id reports nothing.
     */
    private val startRunnable = Runnable {
        match?.id?.let { callback?.onMatchStatusChanged(it) }
    }

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.football_match_card_content, this, true)
        homeIconView = findViewById(R.id.football_home_team_icon)
        homeNameView = findViewById(R.id.football_home_team)
        awayIconView = findViewById(R.id.football_away_team_icon)
        awayNameView = findViewById(R.id.football_away_team)
        stateView = findViewById(R.id.football_game_state)
        teamAreas = listOf(findViewById(R.id.home_team_area), findViewById(R.id.away_team_area))
    }

    fun bindMatch(match: FootballMatchItemModel?, callback: FootballMatchCardCallback?) {
        this.callback = callback
        updateMatch(match)
    }

    fun setData(match: FootballMatchItemModel?, callback: FootballMatchCardCallback?) = bindMatch(match, callback)

    /** Shows the match again (a new score or status) with the callback given last. */
    fun updateMatch(match: FootballMatchItemModel?) {
        // Cancelled first so a recycled view never fires the timer of the match it showed before.
        removeCallbacks(startRunnable)
        this.match = match
        val teams = match?.teams
        // getOrNull leaves a side blank instead of throwing when fewer than two teams came back.
        val home = teams?.getOrNull(0)
        val away = teams?.getOrNull(1)
        homeNameView.text = home?.name
        homeIconView.loadModel(home?.image?.getImage(false))
        awayNameView.text = away?.name
        awayIconView.loadModel(away?.image?.getImage(false))
        when (match?.status) {
            // Statuses 2, 7, 8 and 9 show the score; a missing result shows "0 : 0".
            2, 7, 8, 9 -> stateView.text = "${match.matchResult?.homeScore ?: 0} : ${match.matchResult?.awayScore ?: 0}"
            null -> stateView.text = null
            else -> {
                stateView.text = TimeFormatter.DEFAULT.formatStartTime(match.startTime)
                // Values below 100_000_000_000 count as seconds: 1_700_000_000 becomes
                // 1_700_000_000_000 ms; larger values are used as milliseconds.
                val startMillis = if (match.startTime in 1 until 100_000_000_000L) match.startTime * 1000 else match.startTime
                val wait = startMillis - System.currentTimeMillis()
                // A zero start time, or one already past, posts no timer.
                if (match.startTime > 0 && wait > 0) {
                    postDelayed(startRunnable, wait)
                }
            }
        }
    }

    /** A click on either team (its icon or name). */
    fun setOnTeamClickListener(listener: OnClickListener?) {
        teamAreas.forEach { it.setOnClickListener(listener) }
    }

    /**
     * Must run when the view is recycled or detached, or the delayed runnable can call back for a
     * match no longer shown.
     */
    fun unbind() {
        removeCallbacks(startRunnable)
        homeIconView.clear()
        awayIconView.clear()
        match = null
        callback = null
    }

    fun clear() = unbind()
}
