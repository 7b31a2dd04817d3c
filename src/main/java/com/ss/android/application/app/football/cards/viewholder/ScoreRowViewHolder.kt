/*
 * Binds one row of a football standings table, showing either a league (icon and name) or a team's
 * standing (rank, played, wins, draws, losses, goal difference, points). Every bind first resets
 * the stat text color and the click listener, because RecyclerView reuses holders across row
 * types. Team rows can switch to a second color. When a team row carries both a result and a team,
 * clicks are reported to the ItemClickListener with the team's numeric id and name.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.adapter.FootballLeagueHeader
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamResultItem
import com.ss.android.application.app.image.loadModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class ScoreRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up as nullable, so a layout lacking one of these ids skips that field
     * instead of failing.
     */
    private val iconView: SSImageView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_icon) as SSImageView?
    private val nameView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_name) as SSTextView?
    private val rankView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_num) as SSTextView?
    private val playedView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_p) as SSTextView?
    private val winView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_w) as SSTextView?
    private val drawView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_d) as SSTextView?
    private val lossView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_l) as SSTextView?
    private val goalDiffView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_gd) as SSTextView?
    private val pointsView: SSTextView? =
        itemView.findViewById<View>(R.id.football_competitor_score_item_type_normal_pts) as SSTextView?

    fun bind(data: Any, shouldTextNormal: Boolean, listener: ItemClickListener) {
        // The default color is applied on every bind so a recycled row does not keep the alternate
        // color of an earlier team row.
        applyTextColor(ContextCompat.getColor(itemView.context, R.color.C1_test))
        // Cleared first so league, header and incomplete team rows do not stay clickable with a
        // listener left over from a reused holder.
        itemView.setOnClickListener(null)
        // League rows set only the icon and name; stat texts from a team row bound earlier are not
        // cleared in this branch.
        if (data is FootballLeagueItemModel) {
            iconView?.loadModel(data.image?.getImage())
            nameView?.text = data.name
        } else if (data is FootballTeamResultItem) {
            if (shouldTextNormal) {
                applyTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.C11_test
                    )
                )
            }
            // Rows without a result or a team stop here, after the color is set and the texts of an
            // earlier row are cleared, and before any text or listener is bound.
            listOf(nameView, rankView, playedView, winView, drawView, lossView, goalDiffView, pointsView)
                .forEach { it?.text = null }
            val item = data.getResult() ?: return
            val team = data.getTeamItem() ?: return
            iconView?.loadModel(team.image?.getImage(false))
            nameView?.text = team.name
            rankView?.text = item.rank.toString()
            playedView?.text = item.played.toString()
            winView?.text = item.win.toString()
            drawView?.text = item.draw.toString()
            lossView?.text = item.loss.toString()
            goalDiffView?.text = item.goalDiff.toString()
            pointsView?.text = item.points.toString()
            // The team is looked up again when the row is tapped; an id that is null or not a
            // number, such as "abc", produces no callback.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val teamItem = data.getTeamItem()!!
                    teamItem.id?.toLongOrNull()?.run {
                        listener.onItemClick(this, teamItem.name)
                    }
                }
            })
        } else if (data is FootballLeagueHeader) {

        }
    }

    /**
     * Only the stat columns take the color; the name view keeps its own.
     */
    private fun applyTextColor(color: Int) {
        rankView?.setTextColor(color)
        playedView?.setTextColor(color)
        winView?.setTextColor(color)
        drawView?.setTextColor(color)
        lossView?.setTextColor(color)
        goalDiffView?.setTextColor(color)
        pointsView?.setTextColor(color)
    }

}
