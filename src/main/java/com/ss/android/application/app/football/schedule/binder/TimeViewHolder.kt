/*
 * Shows the date heading. The text view is found once per holder, and bind replaces its text on
 * every reuse, so a null date leaves it blank.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.football.schedule.model.ScheduleDate
import com.ss.android.uilib.base.SSTextView

internal class TimeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
  private val timeView: SSTextView = itemView.findViewById(R.id.football_schedule_time)

  fun bind(date: ScheduleDate) {
    timeView.text = date.date
  }
}
