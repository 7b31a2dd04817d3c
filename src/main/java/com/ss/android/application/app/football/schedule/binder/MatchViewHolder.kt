/*
 * Fills one match row with both teams' names and icons, plus a status label that shows either a
 * colored score or a start time. bind picks the label mode, and showScore and showStartTime each
 * set background, text size, text and padding together. Because of this, a recycled row never
 * keeps the style of the match it showed before. A click listener holding the bound match is
 * installed at the end of a successful bind.
 */
package com.ss.android.application.app.football.schedule.binder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.image.loadModel
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.dpToPx

internal class MatchViewHolder(
    private val dateTimeFormat: TimeFormatter,
    v: View
) : RecyclerView.ViewHolder(v) {

  private val homeNameView: SSTextView = itemView.findViewById(R.id.football_home_team)
  private val homeIconView: SSImageView = itemView.findViewById(R.id.football_home_team_icon)
  private val awayNameView: SSTextView = itemView.findViewById(R.id.football_away_team)
  private val awayIconView: SSImageView = itemView.findViewById(R.id.football_away_team_icon)
  private val statusView: SSTextView = itemView.findViewById(R.id.football_game_state)

  /**
   * Expects exactly two teams, home at index 0 and away at index 1; any other count or null
   * clears the row's views and click listener, then returns.
   */
  fun bind(matchItem: FootballMatchItemModel) {
    if (matchItem.teams == null || matchItem.teams.size != 2) {
      homeNameView.text = null
      homeIconView.loadModel(null)
      awayNameView.text = null
      awayIconView.loadModel(null)
      // Passing an empty string also strips any score badge background and padding left on a
      // recycled row.
      showStartTime("")
      itemView.setOnClickListener(null)
      return
    }
    val homeTeam = matchItem.teams[0]
    val awayTeam = matchItem.teams[1]

    homeNameView.text = homeTeam.name
    homeIconView.loadModel(homeTeam.image?.getImage(false))
    awayNameView.text = awayTeam.name
    awayIconView.loadModel(awayTeam.image?.getImage(false))

    // Only status 7 or 8 with a result shows a score; otherwise the formatted start time is shown.
    if (isInProgress(matchItem.status) && matchItem.matchResult != null) {
      // have score
      val score = "${matchItem.matchResult?.homeScore} : ${matchItem.matchResult?.awayScore}"
      val scoreSpan = SpannableString(score)
      val colorSpan = ForegroundColorSpan(statusView.resources.getColor(R.color.C3_test))
      // Colors only the colon. In "2 : 1", indexOf(':') is 2, so the span covers index 2 up to 3
      // and leaves the digits in the default color.
      scoreSpan.setSpan(colorSpan, score.indexOf(':'), score.indexOf(':') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      showScore(scoreSpan)
    } else {
      showStartTime(dateTimeFormat.formatTime(matchItem.startTime))
    }

    // A new listener is made per bind and captures the current match, so a reused row opens the
    // match it now displays.
    itemView.setOnClickListener(MatchClickListener(matchItem))
  }

  private fun showScore(text: CharSequence) {
    statusView.setBackgroundResource(R.drawable.football_match_score_bg)
    statusView.text = text
    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    // dpToPx converts the dp values to pixels for the display density, because setPadding takes
    // whole pixels.
    val paddingHorizontalPx = 9.dpToPx(statusView.context).toInt()
    val paddingVerticalPx = 6.dpToPx(statusView.context).toInt()
    statusView.setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx)
  }

  private fun showStartTime(text: String) {
    statusView.background = null
    statusView.text = text
    statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    // The null background and zero padding undo what showScore applied.
    statusView.setPadding(0, 0, 0, 0)
  }

  private fun isInProgress(status: Int): Boolean {
    return status == 7 || status == 8
  }

  private class MatchClickListener(
      private val matchItem: FootballMatchItemModel
  ) : View.OnClickListener {

    override fun onClick(view: View) {
      // Opens the match detail route with the match id turned into text and enter_from set to
      // click_timetable.
      SmartRouter.buildRoute(view.context, "//topbuzz/football_detail")
          .withParam("match_id", matchItem.id.toString())
          .withParam("enter_from", "click_timetable").open()
    }
  }

}
