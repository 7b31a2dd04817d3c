/*
 * Shows one league row. The two view lookups run once per holder, and bind refills the icon and
 * the name each time the row is reused.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.image.loadModel
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

internal class LeagueViewHolder(v: View) : RecyclerView.ViewHolder(v) {

  private val iconView: SSImageView = itemView.findViewById(R.id.football_league_icon)
  private val nameView: SSTextView = itemView.findViewById(R.id.football_league_name)

  fun bind(league: FootballLeagueItemModel) {
    // The placeholder is set on every bind, before loading, so it is in place for whatever model
    // reaches loadModel, including null.
    iconView.setPlaceholderRes(R.drawable.vector_football_team_placeholder)
        .loadModel(league.image?.getImage())
    nameView.text = league.name
  }
}
