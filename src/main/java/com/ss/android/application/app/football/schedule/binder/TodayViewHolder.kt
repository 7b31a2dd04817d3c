/*
 * Wraps the today row view without looking up any child views.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class TodayViewHolder(v: View) : RecyclerView.ViewHolder(v)
