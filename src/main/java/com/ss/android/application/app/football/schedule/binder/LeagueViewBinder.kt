/*
 * Supplies league header rows to a multitype list, and LeagueViewHolder.bind does all of the view
 * work.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

internal class LeagueViewBinder : ItemViewBinder<FootballLeagueItemModel, LeagueViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LeagueViewHolder {
    // attachToRoot is false because RecyclerView attaches the row itself, and the parent is passed
    // only so the layout params resolve.
    val view = inflater.inflate(R.layout.football_schedule_item_league, parent, false)
    return LeagueViewHolder(view)
  }

  override fun onBindViewHolder(holder: LeagueViewHolder, league: FootballLeagueItemModel) {
    holder.bind(league)
  }
}
