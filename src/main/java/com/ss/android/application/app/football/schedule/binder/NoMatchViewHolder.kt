/*
 * Wraps the no-match row view and keeps no child references.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class NoMatchViewHolder(v: View) : RecyclerView.ViewHolder(v)
