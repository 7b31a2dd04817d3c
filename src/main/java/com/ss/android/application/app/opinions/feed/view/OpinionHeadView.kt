/*
 * A feed item header that shows the source name, avatar, time, follow button and pop icon, with
 * the per-article behaviour handed to a presenter picked in bindData. Callers should call
 * setEventParamHelper before bindData, and bindViewHolder after it, because bindData clears the
 * pop icon listeners that bindViewHolder installs. While attached to a window, the view is
 * registered with the subscribe manager and forwards follow and subscription changes to the
 * current presenter. The follow button is driven by three paths: updateFollowState,
 * setBlockingState, and the show/hide loading pair.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.event.BubbleEventReporter
import com.ss.android.application.app.opinions.feed.head.HashtagHeadView
import com.ss.android.application.app.opinions.feed.head.HashtagInfoHeadPresenter
import com.ss.android.application.app.opinions.feed.head.UserInfoHeadPresenter
import com.ss.android.application.app.opinions.feed.head.OpinionHeadPresenter
import com.ss.android.application.app.opinions.presenter.PopIconPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ArticleViewHandler
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.guide.UserGuideFloatingView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class OpinionHeadView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr), SubscribeListener {
    /**
     * Set only by setBlockingState; nothing in this class reads it.
     */
    var blockingProfile: Boolean = false
    private var mStatHelper: EventParamHelper? = null
    /**
     * Presenter from the latest bindData with a non-null article; subscribe callbacks and pop icon
     * clicks are routed to it.
     */
    private var mPresenter: HashtagHeadView? = null
    var mBlockUserPresenter: BlockUserListener? = null
    var mSourceName: TextView? = null
    var mSourceAvatar: SSImageView? = null
    var mSourceGroup: View? = null
    var mTime: TextView? = null
    var mFollowBtn: TextView? = null
    var mPopIconView: SSImageView? = null
    var mPopIconViewGroup: Group? = null
    var mFollowLoadingView: CircularProgressView? = null
    var mSourceHashtagLogo: SSImageView? = null
    var userGuideView: UserGuideFloatingView? = null
    /**
     * Remains set after inflation, but its parent becomes null then, which bindData uses to avoid
     * inflating it twice.
     */
    private var displayTagViewStub: ViewStub? = null
    private var displayTagView: View? = null
    var popIconPresenter: PopIconPresenter = PopIconPresenter()
    private var headerHelper: ArticleViewHandler? = ServiceDelegate.getArticleViewHandler()

    init {
        initViews()
    }

    /**
     * Starts with resetViews, so listeners left by an earlier bind are cleared before the new
     * presenter binds. A null article only resets the views, leaves mPresenter as it was and keeps
     * any guide view visible.
     */
    fun bindData(article: Article?, followState: Boolean, isBlockStatus: Boolean = false) {
        resetViews()
        if (article != null) {
            // Presenter choice: an immersive video (immersive == 1) takes precedence, even if
            // hashtagInfo is set. Otherwise a null hashtagInfo selects the opinion presenter and a
            // non-null one selects the hashtag presenter.
            val feedPresenter: HashtagHeadView = when {
                article.mVideo?.immersive == 1 -> UserInfoHeadPresenter(this)
                article.hashtagInfo == null -> OpinionHeadPresenter(this)
                else -> HashtagInfoHeadPresenter(this)
            }.also {
                it.bindArticle(article, followState, isBlockStatus)
            }
            // The stub loses its parent once inflated, so this block runs once per view, not once
            // per bind.
            if (displayTagView == null && displayTagViewStub?.parent != null) {
                displayTagViewStub?.inflate()?.let {
                    displayTagView = it
                    headerHelper?.onViewClick(it)
                }
            }
            headerHelper?.onArticleClick(article)

            val statHelper = mStatHelper
            if (statHelper != null) {
                feedPresenter.setStatHelper(statHelper)
            } else {
                // A missing helper is reported, not thrown, so the header still binds without it.
                ThrowableReporter.reportThrowable(RuntimeException("Please set EventParamHelper at first!"))
            }
            mPresenter = feedPresenter
            // The guide view is attached to the grandparent layout when it is a ConstraintLayout
            if (parent != null && parent.parent != null && parent.parent is ConstraintLayout && article.mGuideOption != null) {
                val rootLayout = parent.parent as ConstraintLayout
                (userGuideView?.parent as? ViewGroup)?.removeView(userGuideView)
                userGuideView = UserGuideFloatingView(context)
                userGuideView?.let { guideView ->
                    val option = article.mGuideOption
                    guideView.setOnClickListener(GuideClickListener(guideView))
                    guideView.setOption(option)
                    guideView.id = ViewUtils.generateViewId()
                    rootLayout.addView(guideView)
                    BubbleEventReporter.reportFeedDislikeBubbleShow()
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(rootLayout)
                    // The bubble is pinned 48dp below the grandparent's top and 8dp from its right
                    // edge. It has no constraint to this header.
                    constraintSet.connect(guideView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 48.dpToPx(context).toInt())
                    constraintSet.connect(guideView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 8.dpToPx(context).toInt())
                    constraintSet.applyTo(rootLayout)
                }
                // The early return skips the hide below, so the new guide stays visible.
                return
            }
            // Reached when there is no ConstraintLayout grandparent or no guide option, which
            // hides a guide left from an earlier bind.
            ViewUtils.setViewVisibility(userGuideView, View.GONE)
        }
    }

    /**
     * Clears text, drawables and every click listener, because the same header is rebound for
     * different articles.
     */
    private fun resetViews() {
        // image
        ViewUtils.setVisibility(mSourceHashtagLogo, View.GONE)
        // texts
        mSourceName?.text = null
        mSourceName?.setCompoundDrawables(null, null, null, null)
        mTime?.text = null
        mTime?.setOnClickListener(null)
        mTime?.touchDelegate = null
        // listeners
        mPopIconView?.setOnClickListener(null)
        mPopIconViewGroup?.setOnClickListener(null)
        mSourceName?.setOnClickListener(null)
        mSourceAvatar?.setOnClickListener(null)
        mFollowBtn?.setOnClickListener(null)
    }

    private fun initViews() {
        // The typed array must be recycled at the end, so any early return added here must recycle
        // it too.
        val ta = getContext().obtainStyledAttributes(attrs, styleable.OpinionHeadView)
        // index 0: custom header layout
        val layoutId = ta.getResourceId(0, R.layout.opinion_header_view)
        View.inflate(getContext(), layoutId, this)

        mSourceName = findViewById(R.id.opinion_source_name)
        mSourceAvatar = findViewById(R.id.opinion_source_avatar)
        mSourceGroup = findViewById(R.id.opinion_source_name_group)
        mTime = findViewById(R.id.opinion_time)
        mFollowBtn = findViewById(R.id.opinion_follow_btn)
        mPopIconView = findViewById(R.id.opinion_pop_icon)
        mPopIconViewGroup = findViewById(R.id.opinion_pop_icon_group)
        mFollowLoadingView = findViewById(R.id.opinion_loading_progress_view)
        mSourceHashtagLogo = findViewById(R.id.opinion_source_hashtag)
        displayTagViewStub = findViewById(R.id.display_tag_view_stub)

        // index 2: follow button text color
        if (ta.hasValue(2)) {
            ta.getColorStateList(2)?.let {
                mFollowBtn?.setTextColor(it)
            }
        }
        // index 4: source name text color
        if (ta.hasValue(4)) {
            mSourceName?.setTextColor(ta.getColor(4, ContextCompat.getColor(context, R.color.C1_test)))
        }
        // index 1: follow button background
        if (ta.hasValue(1)) {
            ta.getDrawable(1)?.let {
                mFollowBtn?.background = it
            }
        }
        // index 3: whether the time stamp is shown
        if (ta.hasValue(3)) {
            // With the attribute absent the time view keeps its layout visibility; with it
            // present, false hides it.
            ViewUtils.setVisibility(mTime, if (ta.getBoolean(3, true)) View.VISIBLE else View.GONE)
        }
        ta.recycle()
    }

    fun updateFollowState(state: Boolean) {
        mFollowBtn?.setText(if (state) R.string.subscribe_following else R.string.subscribe_follow)
        mFollowBtn?.isSelected = state
        mFollowLoadingView?.isSelected = state
        // Hides the spinner but leaves isEnabled alone. hideFollowLoading re-enables the button
        // before it calls this.
        mFollowLoadingView?.visibility = View.GONE
    }

    /**
     * bindData clears these listeners, so this must run after bindData for the pop icon to
     * respond. Each tap also dismisses any guide bubble.
     */
    fun bindViewHolder(viewHolder: LargeImageFeedHolder, position: Int) {
        popIconPresenter.bindViewHolder(viewHolder, position)
        mPopIconView?.setOnClickListener {
            mPresenter?.showPopIcon(it)
            userGuideView?.dismiss(0)
        }
        mPopIconViewGroup?.setOnClickListener {
            mPresenter?.showPopIcon(it)
            userGuideView?.dismiss(0)
        }
    }

    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        mStatHelper = eventParamHelper
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so a detached header does not receive
        // subscribe callbacks.
        ServiceManager.getService(SubscribeService::class.java).getManager().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceManager.getService(SubscribeService::class.java).getManager().removeListener(this)
    }

    /**
     * Callbacks arrive for any user; the presenter checks the id against its own article.
     */
    override fun onSubscribeStateChanged(mpUid: Long, newState: Boolean) {
        mPresenter?.onFollowChanged(mpUid, newState)
    }

    override fun onSubscribeChanged(mediaId: Long, subscriptionState: Boolean, subscribeCount: Int) {
        mPresenter?.onSubscriptionChanged(mediaId, subscriptionState, subscribeCount)
    }

    //blocking
    fun setBlockingState(blockingState: Boolean) {
        blockingProfile = blockingState
        // Blocking shows the unblock label; otherwise the label is reset to follow, not following.
        // Text and spinner colours are fixed here whatever the state.
        mFollowBtn?.setText(if (blockingState) R.string.unblock_user_title
        else R.string.subscribe_follow)
        mFollowBtn?.setTextColor(ContextCompat.getColor(context, R.color.C7_test))
        mFollowLoadingView?.setColor(ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed))
        mFollowBtn?.isSelected = blockingState
        mFollowLoadingView?.visibility = View.GONE
    }

    fun startFollowLoading() {
        showFollowLoading()
    }

    /**
     * Clearing the text and disabling the button stops repeat taps until hideFollowLoading
     * restores both.
     */
    fun showFollowLoading() {
        ViewUtils.setVisibility(mFollowLoadingView, View.VISIBLE)
        mFollowBtn?.isEnabled = false
        mFollowBtn?.text = ""
    }

    fun hideFollowLoading(isFollow: Boolean) {
        ViewUtils.setVisibility(mFollowLoadingView, View.GONE)
        mFollowBtn?.isEnabled = true
        updateFollowState(isFollow)
    }

    fun showHashtagLogo() {
        ViewUtils.setVisibility(mSourceHashtagLogo, View.VISIBLE)
    }

    /**
     * Dismisses only the bubble it was created with, so a click on an older bubble does not affect
     * a newer one.
     */
    private class GuideClickListener(private val guideView: UserGuideFloatingView) : View.OnClickListener {
        override fun onClick(v: View?) {
            guideView.dismiss(0)
        }
    }

}
