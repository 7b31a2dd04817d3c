/*
 * Turns each ScheduleDate into a date heading row. A holder is inflated from the schedule time
 * layout, and onBindViewHolder passes the date to TimeViewHolder.bind, which copies its text in.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.football.schedule.model.ScheduleDate
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

internal class TimeViewBinder : ItemViewBinder<ScheduleDate, TimeViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TimeViewHolder {
    val view = inflater.inflate(R.layout.football_schedule_time, parent, false)
    return TimeViewHolder(view)
  }

  override fun onBindViewHolder(holder: TimeViewHolder, date: ScheduleDate) {
    holder.bind(date)
  }
}
