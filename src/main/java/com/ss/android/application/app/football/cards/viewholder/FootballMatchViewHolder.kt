/*
 * Binds a FootballMatchFeedCardItemModel to a feed row that shows the match card, the league name
 * and icon, and one of three status areas chosen by the match status code: a reminder toggle, a
 * highlights group or a live group. bindData is the full binding, and bind is a lighter refresh.
 * Row clicks go through one shared listener that reads the current feedCardItem and reports to
 * cardCallback. onShown and onDetached resume or pause the league image request and attach or drop
 * the row listeners, and a subscribe guide bubble is inflated from a stub at most once per holder.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.football.cards.FootballMatchCardCallback
import com.ss.android.application.app.football.cards.FootballMatchCardView
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.guide.UserGuideFloatingView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

open class FootballMatchViewHolder(open val cardCallback: FootballMatchCardCallback?, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * View elements
     */
    private var viewRoot: View? = null
    private var matchCardView: FootballMatchCardView? = null

    // guide for match reminder subscribe
    private var reminderGuideStub: ViewStub? = null
    private var guideView: UserGuideFloatingView? = null

    // match status: 赛前，赛后
    private var leagueIcon: SSImageView? = null
    private var reminderIcon: SSImageView? = null
    private var reminderLoadingView: CircularProgressView? = null
    private var leagueNameView: SSTextView? = null

    private var liveStatusGroup: View? = null
    private var highlightsStatusGroup: View? = null

    private var highlightsStatusText: SSTextView? = null
    private var liveStatusText: SSTextView? = null

    /**
     * Data
     */
    private var feedCardItem: FootballMatchFeedCardItemModel? = null
    /**
     * Dispatches by view id. The root, league icon, live status group, league name and card view
     * report a match click. The reminder icon and the guide bubble go to notifySubscribe, and the
     * guide dismisses itself first. A view without an id, or a click before any model is bound,
     * does nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        val id = view?.id
        when {
            id == null -> Unit
            id == R.id.football_match_card_item_root_view -> feedCardItem?.let {
                cardCallback?.onMatchClicked(
                    it
                )
            }
            id == R.id.football_match_league_icon -> feedCardItem?.let {
                cardCallback?.onMatchClicked(
                    it
                )
            }
            id == R.id.football_match_live_status_group -> feedCardItem?.let {
                cardCallback?.onMatchClicked(
                    it
                )
            }
            id == R.id.football_match_league_name_and_description -> feedCardItem?.let {
                cardCallback?.onMatchClicked(
                    it
                )
            }
            id == R.id.football_match_card_view -> feedCardItem?.let {
                cardCallback?.onMatchClicked(
                    it
                )
            }
            id == R.id.football_match_reminder_icon -> feedCardItem?.let { notifySubscribe(it) }
            id == R.id.football_match_subscribe_guide -> {
                guideView?.dismiss()
                feedCardItem?.let { notifySubscribe(it) }
            }
        }
    }
    /**
     * Extra touch margins in pixels, converted from 20 and 12 dp against the application context
     * and added around the reminder icon in bindData.
     */
    private val horizontalPadding: Int = 20.dpToPx(BaseApplication.getInst()).toInt()
    private val verticalPadding: Int = 12.dpToPx(BaseApplication.getInst()).toInt()

    init {
        initViews(itemView)
    }

    private fun initViews(itemView: View) {
        viewRoot = itemView.findViewById(R.id.football_match_card_item_root_view)
        matchCardView = itemView.findViewById(R.id.football_match_card_view)

        highlightsStatusGroup = itemView.findViewById(R.id.football_match_highlights_status_group)
        highlightsStatusText = itemView.findViewById(R.id.football_match_highlights_status_text)

        liveStatusGroup = itemView.findViewById(R.id.football_match_live_status_group)
        liveStatusText = itemView.findViewById(R.id.football_match_live_status_text)

        leagueNameView = itemView.findViewById(R.id.football_match_league_name_and_description)
        reminderIcon = itemView.findViewById(R.id.football_match_reminder_icon)
        reminderLoadingView = itemView.findViewById(R.id.reminder_loading_progress_view)
        leagueIcon = itemView.findViewById(R.id.football_match_league_icon)

        reminderGuideStub = itemView.findViewById(R.id.football_match_reminder_guide_stub)
    }

    /**
     * Unlike bindData, this does not reapply FootballFollowManager state, league views, touch
     * expansion or the guide.
     */
    fun bind(model: FootballMatchFeedCardItemModel) {
        feedCardItem = model
        matchCardView?.updateMatch(model.match)
        updateStatusViews(model)
        attachClickListeners()
    }

    fun unbind() {
        leagueIcon?.clear()
        matchCardView?.unbind()
    }

    fun onShown() {
        leagueIcon?.resumeRequest()
        attachClickListeners()
    }

    /**
     * Drops the row listeners so a detached row ignores clicks, and onShown puts them back. The
     * guide bubble keeps its listener.
     */
    fun onDetached() {
        leagueIcon?.pauseRequest()
        viewRoot?.setOnClickListener(null)
        reminderIcon?.setOnClickListener(null)
    }

    private fun attachClickListeners() {
        viewRoot?.setOnClickListener(clickListener)
        reminderIcon?.setOnClickListener(clickListener)
    }

    /**
     * Reminder and guide clicks reach the callback here, through onMatchHidden with the clicked
     * model.
     */
    private fun notifySubscribe(model: FootballMatchFeedCardItemModel) {
        cardCallback?.onMatchHidden(model)
    }

    /*
    Binding Data
     */
    open fun bindData(matchItemCardModel: FootballMatchFeedCardItemModel) {
        feedCardItem = matchItemCardModel

        //notify model update
        val footballMatchStatusMap = FootballFollowManager.statusMap
        // If FootballFollowManager.statusMap holds a value for this match id, that value overrides
        // the model's subscribed flag, so the state kept there wins over the feed data whenever
        // the row is bound again.
        val matchId = feedCardItem?.match?.id

        if (footballMatchStatusMap.containsKey(matchId))
            feedCardItem?.match?.subscribed = footballMatchStatusMap[matchId]!!

        // card root
        viewRoot?.setOnClickListener { cardCallback?.onMatchClicked(matchItemCardModel) }

        //reminder button
        reminderIcon?.setOnClickListener { notifySubscribe(matchItemCardModel) }
        // Enlarges the reminder icon's touch area by horizontalPadding and verticalPadding.
        ViewUtils.expandTouchArea(
            reminderIcon, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
        )

        //league name
        leagueNameView?.text = matchItemCardModel.league?.name
        leagueIcon?.setPlaceholderRes(R.drawable.vector_football_team_placeholder)?.loadModel(
            matchItemCardModel.league?.image?.getImage()
        )
        updateStatusViews(matchItemCardModel)

        // match card view
        matchCardView?.bindMatch(matchItemCardModel.match, cardCallback)

        //subscribe guide
        when (matchItemCardModel.match?.status) {
            // Only status 1 or 4 with an unsubscribed match asks for the guide, and
            // showReminderGuide still decides whether it appears. The !! holds because a non-null
            // status implies a non-null match.
            1, 4 -> {
                //show guide when not subscribed yet
                if (!matchItemCardModel.match!!.subscribed) {
                    showReminderGuide()
                }
            }
            else -> Unit
        }

        // Runs last, so clickListener replaces the lambdas set on the root and reminder icon
        // above. clickListener acts on feedCardItem, which holds the same model set at the top.
        attachClickListeners()
    }

    private fun showReminderGuide() {
        // Returns if this holder already inflated its guide, since a ViewStub can be inflated only
        // once. The DisplaySettings flag is then checked and set before inflating, so after any
        // card has shown the guide no other card shows it; the flag is set even when there is no
        // stub.
        if (guideView != null) return
        val displaySettings = DisplaySettings.getInstance()
        val hasShownGuide = displaySettings.hasShownSubscribeGuideInFootballMatchCard
        if (hasShownGuide.value) return

        // show once only
        hasShownGuide.value = true
        reminderGuideStub?.let { stub ->
            val option = UserGuideFloatingView.Option()
            option.position = 0
            option.arrow = 1
            option.margin = ViewUtils.dip2px(BaseApplication.getInst(), 8).toInt()
            option.text = itemView.context.resources.getString(R.string.football_match_reminder_tips)

            // Inflation replaces the stub with the bubble. show is posted to the view's message
            // queue rather than called during binding, and a click on the bubble goes to
            // clickListener.
            val view = stub.inflate()
            if (view is UserGuideFloatingView) {
                view.setOption(option)
                view.post(ShowGuideRunnable(view))
                view.setOnClickListener(clickListener)
                guideView = view
            }
        }
    }

    private fun updateStatusViews(matchItemCardModel: FootballMatchFeedCardItemModel?) {
        // Status 1, 3, 4, 5 and 6 show the reminder toggle, 7 and 8 the highlights group, and 2
        // and 9 the live group. Any other value, including a null status or match, changes
        // nothing, so the visibility left by the row's previous binding stays. The !! in the first
        // branch holds because a non-null status needs a non-null match.
        when (matchItemCardModel?.match?.status) {
            // reminder shown
            4, 5, 3, 6, 1 -> {
                ViewUtils.setVisibility(highlightsStatusGroup, View.GONE)
                ViewUtils.setVisibility(liveStatusGroup, View.GONE)
                updateReminderState(matchItemCardModel!!)
            }
            // highlights shown
            7, 8 -> {
                ViewUtils.setVisibility(highlightsStatusGroup, View.VISIBLE)
                ViewUtils.setVisibility(liveStatusGroup, View.GONE)

                ViewUtils.setVisibility(reminderIcon, View.GONE)
                ViewUtils.setVisibility(reminderLoadingView, View.GONE)
            }
            // live status shown
            2, 9 -> {
                ViewUtils.setVisibility(highlightsStatusGroup, View.GONE)
                ViewUtils.setVisibility(liveStatusGroup, View.VISIBLE)

                ViewUtils.setVisibility(reminderIcon, View.GONE)
                ViewUtils.setVisibility(reminderLoadingView, View.GONE)
            }
        }
    }

    private fun updateReminderState(matchItemCardModel: FootballMatchFeedCardItemModel) {
        // Selection mirrors the subscribed flag, and a null flag counts as false. While isLoading
        // is true, the progress view takes the icon's place.
        if (reminderIcon?.isSelected != matchItemCardModel.match?.subscribed) {
            reminderIcon?.isSelected = matchItemCardModel.match?.subscribed == true
        }
        if (matchItemCardModel.isLoading) {
            ViewUtils.setVisibility(reminderIcon, View.GONE)
            ViewUtils.setVisibility(reminderLoadingView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(reminderIcon, View.VISIBLE)
            ViewUtils.setVisibility(reminderLoadingView, View.GONE)
        }
    }

    /**
     * Holds the inflated bubble so the posted call can show it.
     */
    private class ShowGuideRunnable(val view: UserGuideFloatingView) : Runnable {
        override fun run() {
            view.show()
        }
    }
}
