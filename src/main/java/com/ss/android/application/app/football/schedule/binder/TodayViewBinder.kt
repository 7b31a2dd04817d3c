/*
 * Adds a fixed today row for a TodayItem. All of its content comes from the inflated layout, so
 * onBindViewHolder is empty and the item is never read.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.football.schedule.model.TodayItem
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

internal class TodayViewBinder : ItemViewBinder<TodayItem, TodayViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TodayViewHolder {
    val view = inflater.inflate(R.layout.football_schedule_item_today, parent, false)
    return TodayViewHolder(view)
  }

  override fun onBindViewHolder(holder: TodayViewHolder, item: TodayItem) {
  }
}
