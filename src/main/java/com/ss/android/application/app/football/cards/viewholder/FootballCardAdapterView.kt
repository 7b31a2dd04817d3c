/*
 * Contract for a football card adapter: it gives its RecyclerView adapter and item count, and it
 * takes replacement team items.
 */
package com.ss.android.application.app.football.cards.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballTeamItemModel

interface FootballCardAdapterView {
    fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>
    fun getItemCount(): Int
    fun setItems(items: List<FootballTeamItemModel>)
}
