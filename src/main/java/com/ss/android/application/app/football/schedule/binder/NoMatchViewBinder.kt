/*
 * Places a fixed row for a NoMatchItem in the list. Everything it shows comes from the inflated
 * layout, so no item data is bound.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.football.schedule.model.NoMatchItem
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

internal class NoMatchViewBinder : ItemViewBinder<NoMatchItem, NoMatchViewHolder>() {
  /**
   * Left empty because the row reads nothing from the item.
   */
  override fun onBindViewHolder(holder: NoMatchViewHolder, item: NoMatchItem) {
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoMatchViewHolder {
    val view = inflater.inflate(R.layout.football_schedule_item_no_match, parent, false)
    return NoMatchViewHolder(view)
  }
}
