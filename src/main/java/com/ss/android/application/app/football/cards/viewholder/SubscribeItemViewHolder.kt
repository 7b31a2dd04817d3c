/*
 * Binds one entry of a horizontal follow strip, choosing its look from the numeric id. Positive
 * ids show a team or league image with an update dot and a follow status, -100 shows a tinted add
 * icon, and -200 shows a guide text that opens FavorSelectDialogFragment. hideAllIcons runs first
 * on every bind, so a recycled holder starts with all four views gone and each branch shows only
 * what it needs. Unsubscribed teams or leagues report a recommendation-show event using values
 * from eventHelper. The follow entry writes into that same helper, and the guide entry hands it to
 * the dialog.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.football.event.FootballEventReporter
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.image.loadModel
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment

/**
 * eventHelper is read for event parameters, written by the follow entry and passed on to the
 * dialog, so values put into it here are seen by those later uses.
 */
class SubscribeItemViewHolder(itemView: View, val eventHelper: EventParamHelper) :
    RecyclerView.ViewHolder(itemView) {

    private val iconView: SSImageView =
        itemView.findViewById(R.id.football_feed_subscribe_horizontal_item_icon)
    private val dotView: SSImageView =
        itemView.findViewById(R.id.football_feed_subscribe_horizontal_item_dot)
    private val statusView: SSImageView =
        itemView.findViewById(R.id.football_feed_dialog_subscribe_item_status)
    private val guideView: SSTextView =
        itemView.findViewById(R.id.football_feed_subscribe_horizontal_item_guide)

    fun bindModel(model: FootballTeamItemModel, position: Int, listener: View.OnClickListener) {
        hideAllIcons()
        // A missing or non-numeric id becomes 0, which matches no entry type, so the item stays fully
        // hidden and has no click action.
        var id = model.id?.toLongOrNull() ?: 0L
        // Positive ids are teams or leagues; -100 is the follow entry and -200 the guide entry
        when {
            id > 0L -> {
                ViewUtils.setVisibility(iconView, View.VISIBLE)
                iconView.setPlaceholderRes(R.drawable.vector_football_team_placeholder)
                    .setSkipDiskCache().loadModel(model.image?.getImage())
                // The dot is only turned on here; hideAllIcons has already turned it off for items
                // without updates.
                if (model.hasUpdate) {
                    ViewUtils.setVisibility(dotView, View.VISIBLE)
                }
                if (model.hasSubscribe) {
                    statusView.visibility = View.GONE
                } else {
                    // Reported on every bind, so scrolling an unsubscribed item back into view
                    // reports it again; the position is sent 1-based, so position 0 is sent as 1.
                    val type = if (model.isLeague()) "competition" else "team"
                    FootballEventReporter.reportEntityRecommendShow(
                        eventHelper.getValue("category_name"), type,
                        id.toString(), model.name, position + 1
                    )
                    statusView.visibility = View.VISIBLE
                }
                itemView.setOnClickListener(listener)
            }
            id == -100L -> {
                ViewUtils.setVisibility(iconView, View.VISIBLE)
                // mutate keeps the tint from spreading to other drawables loaded from the same
                // resource.
                val draw = VectorDrawableCompat.create(itemView.context.resources, R.drawable.vector_follow_add, null)
                draw?.mutate()
                draw?.setTint(ContextCompat.getColor(itemView.context, R.color.C7_test))
                iconView.setImageDrawable(draw)
                // The source value is written when the entry is bound, not when it is clicked.
                eventHelper.putValue("source", "follow_button_click")
                itemView.setOnClickListener(listener)
            }
            id == -200L -> {
                ViewUtils.setVisibility(guideView, View.VISIBLE)
                val draw = VectorDrawableCompat.create(itemView.context.resources, R.drawable.vector_follow_add, null)
                draw?.mutate()
                draw?.setTint(ContextCompat.getColor(itemView.context, R.color.C7_test))
                // The add icon is placed at the start of the guide text, 8 dp away from it.
                guideView.setCompoundDrawablesWithIntrinsicBounds(
                    draw, null, null, null
                )
                guideView.compoundDrawablePadding =
                    ViewUtils.dpToPx(8).toInt()
                // Debounced to filter repeated quick taps before the dialog is shown.
                itemView.setOnClickListener(object :
                    DebouncedClickListener() {
                    override fun onDebouncedClick(v: View) {
                        FavorSelectDialogFragment.show(itemView.context, eventHelper)
                    }
                })
            }
            else -> itemView.setOnClickListener(null)
        }
    }

    /**
     * statusView is hidden here and only the positive-id branch shows it again, so the follow and
     * guide entries never show a follow status.
     */
    private fun hideAllIcons() {
        ViewUtils.setVisibility(iconView, View.GONE)
        ViewUtils.setVisibility(dotView, View.GONE)
        ViewUtils.setVisibility(guideView, View.GONE)
        ViewUtils.setVisibility(statusView, View.GONE)
    }
}
