/*
 * Creates and binds match rows. The TimeFormatter given at construction is handed to every
 * MatchViewHolder this binder inflates, so all match rows format start times with the same
 * instance. Binding itself is left to MatchViewHolder.bind.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.app.TimeFormatter
import me.drakeet.multitype.ItemViewBinder

internal class MatchViewBinder(private val dateTimeFormat: TimeFormatter)
  : ItemViewBinder<FootballMatchItemModel, MatchViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MatchViewHolder {
    val view = inflater.inflate(R.layout.football_schedule_item_match, parent, false)
    return MatchViewHolder(dateTimeFormat, view)
  }

  override fun onBindViewHolder(holder: MatchViewHolder, matchItem: FootballMatchItemModel) {
    holder.bind(matchItem)
  }

}
