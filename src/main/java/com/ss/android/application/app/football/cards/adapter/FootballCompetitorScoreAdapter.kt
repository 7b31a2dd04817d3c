/*
 * Shows a score table. updateFromResponse flattens each status entry into a league row, a
 * column-header marker and that entry's score boards, and the adapter maps each element's class to
 * one of three row layouts. Every row uses ScoreRowViewHolder, which gets the item, a follow-icon
 * flag and this adapter as its click listener. Clicks open a hashtag page through
 * LazyOpinionsService, using the helper set by setStatisticHelper.
 */
package com.ss.android.application.app.football.cards.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.app.football.cards.viewholder.ItemClickListener
import com.ss.android.application.app.football.cards.viewholder.ScoreRowViewHolder
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamResultItem
import com.ss.android.application.app.football.status.model.StatusItemList
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper

class FootballCompetitorScoreAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {
    /**
     * Holds league models, header markers and score board entries, in the order updateFromResponse
     * builds them.
     */
    private val items = ArrayList<Any>()
    /**
     * Compared with each team row's id to decide which row shows the follow icon.
     */
    private var matchId = 0L
    private var statisticHelper: EventParamHelper? = null

    companion object {
        private const val ITEM_TYPE_LEAGUE_HEADER = 0
        private const val ITEM_TYPE_TEAM_HEADER = 1
        private const val ITEM_TYPE_TEAM_SCORE = 2
    }

    fun setStatisticHelper(statisticHelper: EventParamHelper?) {
        this.statisticHelper = statisticHelper
    }

    fun updateFromResponse(response: StatusItemList, matchId: Long = 0L) {
        this.matchId = matchId
        items.clear()
        response.items?.forEach {
            val league = it.league
            if (league != null) {
                items.add(league)
            }
            // The header marker is added even when league is null, so every entry yields at least
            // one row.
            items.add(FootballLeagueHeader())
            val boards = it.scoreBoards
            if (boards != null) {
                items.addAll(boards)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoreRowViewHolder {
        val layoutId = when (viewType) {
            ITEM_TYPE_LEAGUE_HEADER -> {
                R.layout.football_competitor_score_item_type_title
            }
            ITEM_TYPE_TEAM_HEADER -> {
                R.layout.football_competitor_score_item_type_head
            }
            else -> {
                R.layout.football_competitor_score_item_type_normal
            }
        }
        return ScoreRowViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val showFollowIcon = when (item) {
            is FootballTeamResultItem -> {
                // An id that is null or not a number gives null, which never equals matchId, so
                // that row shows no icon.
                item.getTeamItem()?.id?.toLongOrNull() == matchId
            }
            else -> false
        }
        (holder as ScoreRowViewHolder).bind(item, showFollowIcon, this)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        // Any other class falls back to the league title layout.
        return when (item) {
            is FootballLeagueItemModel -> ITEM_TYPE_LEAGUE_HEADER
            is FootballLeagueHeader -> ITEM_TYPE_TEAM_HEADER
            is FootballTeamResultItem -> ITEM_TYPE_TEAM_SCORE
            else -> ITEM_TYPE_LEAGUE_HEADER
        }
    }

    override fun onItemClick(hashTagId: Long, hashTagName: String?) {
        // hashTagId is sent as its decimal string; the other literal arguments are passed through
        // unchanged.
        LazyOpinionsService.openHashtag(context, statisticHelper,  hashTagId.toString(), 5, "status", hashTagName)
    }
}
