/*
 * A title bar for the opinion detail page that shows either a hashtag or an article author, with
 * back, more, profile and follow controls. bindArticle stores the article whose subscription flag
 * drives everything after it. A follow tap logs a click event, then asks LoginGuard for a login,
 * and only on success does subscribeCurrent send a hashtag or source subscription. The subscribe
 * callbacks hand off to applyFollowState, which restores the button and writes the new state back
 * to the article, so the next tap picks the opposite action. showAnimated and hideAnimated slide
 * the user info row in and out, and the shared inAnimation flag keeps only one slide running at a
 * time.
 */
package com.ss.android.application.app.opinions.detail

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.framework.image.loadRequest
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter
import java.util.HashMap

/**
 * 短点详情标题栏
 */
class OpinionTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val backButton: View
    private val moreButton: View
    private val avatarView: SSImageView
    private var nameView: SSTextView
    private val followButton: SSTextView
    private val userInfoLayout: LinearLayout
    private val followProgress: CircularProgressView
    private val hashtagIcon: SSImageView

    /**
     * Receives back, more and profile taps; while it is null those taps do nothing.
     */
    var callback: OpinionTitleBarCallback? = null
    /**
     * True while a show or hide slide runs; both animations refuse to start while it is set.
     */
    var inAnimation = false
    var mBlockUserPresenter: BlockUserListener? = null
    /**
     * Set by setBlockedState; while true, a follow tap notifies mBlockUserPresenter instead of
     * subscribing.
     */
    private var blocked: Boolean = false
    private var authorName: String? = null
    /**
     * Filled only by bindArticleInfo; 0 when no id is known or parsing fails, and passed along
     * with authorName in the block notice.
     */
    private var authorId: Long = 0L
    private var eventParamHelper: EventParamHelper? = null
    /**
     * Last non-null article bound; toggleFollow reads its mUserSubscription and applyFollowState
     * writes it back.
     */
    private var article: Article? = null

    /**
     * One listener shared by back, more, avatar, name and follow, dispatching on view id; the
     * avatar and the name both open the profile.
     */
    private val clickListener: DebouncedClickListener = object : DebouncedClickListener() {
        override fun doClick(view: View?) {
            // A null view gives a null id, so every branch below compares false and the tap is
            // ignored.
            val id = view?.id
            when {
                id?.equals(R.id.opinion_title_bar_back) == true -> {
                    callback?.onBackClicked()
                }
                id?.equals(R.id.opinion_title_bar_more) == true -> {
                    callback?.onMoreClicked()
                }
                id?.equals(R.id.opinion_title_bar_avatar) == true || id?.equals(R.id.opinion_title_bar_name) == true -> {
                    callback?.onProfileClicked()
                }
                id?.equals(R.id.opinion_title_bar_follow) == true -> {
                    toggleFollow()
                }
            }
        }
    }

    init {
        // Inflating with this as root attaches the children first; the findViewById lookups below
        // depend on that order.
        View.inflate(context, R.layout.opinion_detail_titlebar, this)
        backButton = findViewById(R.id.opinion_title_bar_back)
        moreButton = findViewById(R.id.opinion_title_bar_more)
        avatarView = findViewById(R.id.opinion_title_bar_avatar)
        nameView = findViewById(R.id.opinion_title_bar_name)
        followButton = findViewById(R.id.opinion_title_bar_follow)
        userInfoLayout = findViewById(R.id.opinion_title_bar_user)
        followProgress = findViewById(R.id.opinion_title_bar_follow_progress)
        hashtagIcon = findViewById(R.id.opinion_title_bar_hashtag)
        backButton.setOnClickListener(clickListener)
        moreButton.setOnClickListener(clickListener)
        avatarView.setOnClickListener(clickListener)
        nameView.setOnClickListener(clickListener)
        followButton.setOnClickListener(clickListener)
    }

    fun getMUserInfo(): LinearLayout {
        return userInfoLayout
    }

    /**
     * A null article is ignored and the previous binding stays. A hashtag takes precedence over
     * author info, and the article is stored only after binding.
     */
    fun bindArticle(article: Article?) {
        article?.let {
            if (article.hashtagInfo != null) {
                article.hashtagInfo?.let { bindHashtag(it) }
            } else {
                bindArticleInfo(article)
            }
            this.article = article
        }
    }

    /**
     * Prefers the subscribe item for name, icon and verification. Without one, it uses mSource,
     * then mAuthorName, with no icon URL, so the avatar falls back to mAuthorAvatar.
     */
    private fun bindArticleInfo(article: Article) {
        var auth: AuthorVerifyInfo?
        var iconUrl: String?
        ViewUtils.updateVisibility(hashtagIcon, View.GONE)
        if (article.mSubscribeItem != null) {
            authorName = article.mSubscribeItem.sourceName
            iconUrl = article.mSubscribeItem.iconUrl
            auth = UserTypeUtils.getAuthorVerifyInfo(article.mSubscribeItem.authInfos)
        } else {
            authorName = article.mSource ?: article.mAuthorName
            iconUrl = null
            auth = article.authorVerifyInfo
        }
        nameView.setText(authorName)
        // The 14dp verification badge goes at the end of the name; a null auth passes a null type
        // to the factory.
        val iconSize = ViewUtils.dpToPx(context, 14).toInt()
        val typeIcon = VectorDrawableHelper.factory.createDrawable(resources, auth?.auth_type, iconSize, iconSize)
        nameView.setCompoundDrawables(null, null, typeIcon, null)

        // Uses the source id when there is a subscribe item, otherwise parses mAuthorId; a
        // non-numeric id such as "abc" gives null, and then 0.
        authorId = try {
            val subscribeItem = article.mSubscribeItem
            (if (subscribeItem != null) subscribeItem.sourceId else article.mAuthorId?.toLongOrNull()) ?: 0L
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            0L
        }

        // Hides follow on the user's own content; the userId > 0 check keeps an unset 0 from
        // matching an unknown authorId of 0.
        if (AccountDataManager.getInstance().isLogin) {
            val userId = AccountDataManager.getInstance().userId
            if (userId > 0 && userId == authorId) {
                ViewUtils.setVisibility(followButton, View.GONE)
            }
        }

        if (iconUrl.isNullOrEmpty()) {
            avatarView.loader().placeholder(R.drawable.default_simple_image_holder_listpage).loadRequest(article.mAuthorAvatar)
        } else {
            avatarView.loader().placeholder(R.drawable.default_simple_image_holder_listpage).load(iconUrl)
        }
        // A mUserSubscription of 1 shows the following state; any other value shows follow.
        updateFollowButton(article.mUserSubscription == 1)
        // Runs after the state update, so an article without a subscribe item never shows follow,
        // whatever its subscription flag.
        if (article.mSubscribeItem == null) {
            ViewUtils.setVisibility(followButton, View.GONE)
        }
    }

    /**
     * Leaves authorName and authorId unchanged; the follow state comes from the hashtag's own
     * userSubscription.
     */
    private fun bindHashtag(hashtag: HashtagInfo) {
        ViewUtils.updateVisibility(hashtagIcon, View.VISIBLE)
        nameView.setText(hashtag.getDisplayName())
        avatarView.loader().placeholder(R.drawable.vector_hashtag_placeholder).loadModel(hashtag.avatar)
        updateFollowButton(hashtag.userSubscription == 1)
    }

    /**
     * Needed before a follow tap: without it, trackFollowResult sends nothing and trackFollowClick
     * sends with a null helper.
     */
    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        this.eventParamHelper = eventParamHelper
    }

    /**
     * Passes "unfollow" when the bound article has mUserSubscription 1, and "follow" otherwise,
     * also when no article is bound. The click is tracked before the login check, so it is logged
     * even if login is declined; subscribing happens only when the callback reports true.
     */
    fun toggleFollow() {
        val action: String = if (article != null && article?.mUserSubscription == 1) "unfollow" else "follow"
        trackFollowClick(article != null && article?.mUserSubscription == 1)
        val loginGuard = ServiceManager.getService(LoginGuard::class.java)
        loginGuard.ensureLoggedIn(context, action, eventParamHelper, object : ResultCallback {
            override fun onResult(logged: Boolean) {
                if (logged) subscribeCurrent()
            }
        })
    }

    /**
     * Called only from applyFollowState with true, so it reports successful follows only, with a
     * fixed position and login_status 1.
     */
    private fun trackFollowResult(following: Boolean) {
        eventParamHelper?.let {
            val params = HashMap<String, Any>()
            params["position"] = "detail"
            params["login_status"] = 1
            params["follow_result"] = following
            val event = BuzzEvents.RtFollowResult(it, true)
            event.combineMapV3(params)
            StatisticSender.send(event)
        }
    }

    /**
     * Does nothing without a bound article, and routes hashtags first, the same way bindArticle
     * does.
     */
    private fun subscribeCurrent() {
        article?.let {
            if (article?.hashtagInfo != null) {
                article?.hashtagInfo?.let { subscribeHashtag(it) }
            } else {
                subscribeArticle(article!!)
            }
        }
    }

    /**
     * userSubscription 0 asks to subscribe and 1 asks to unsubscribe. onStarted resets the button
     * to its old state. Example: 0, then a type-1 result with isSubscribed true sets
     * userSubscription to 1, shows "following" and sets the article flag to 1. Results of any
     * other type, and plain onResult, change nothing.
     */
    private fun subscribeHashtag(hashtag: HashtagInfo) {
        showFollowProgress()
        val subscribeService = ServiceManager.getService(SubscribeService::class.java)
        subscribeService.getManager().subscribeArticle(hashtag.userSubscription == 0, hashtag.toForumInfo(), object : SubscribeApi.SubscribeCallback {
            override fun onStarted() {
                applyFollowState(hashtag.userSubscription == 1)
            }

            override fun onResultWithType(start: Boolean, pgcId: Long, isSubscribed: Boolean, type: Int) {
                if (type == 1) {
                    hashtag.userSubscription = if (isSubscribed) 1 else 0
                    applyFollowState(isSubscribed)
                }
            }

            override fun onResult(start: Boolean, pgcId: Long, isSubscribed: Boolean) {}
        })
    }

    /**
     * While blocked, no subscription is sent; the presenter gets false, the name or "" and
     * authorId. Otherwise a flag of 0 requests a subscribe and 1 an unsubscribe.
     */
    private fun subscribeArticle(article: Article) {
        if (blocked) {
            mBlockUserPresenter?.notifyBlockState(false, authorName ?: "", authorId)
            return
        }
        showFollowProgress()
        val subscribeService = ServiceManager.getService(SubscribeService::class.java)
        subscribeService.getManager().subscribeSource(article.mUserSubscription == 0, article.mSubscribeItem, object : SubscribeApi.SubscribeCallback {
            override fun onResult(start: Boolean, pgcId: Long, isSubscribed: Boolean) {
                applyFollowState(isSubscribed)
            }

            override fun onStarted() {
                applyFollowState(article.mUserSubscription == 1)
            }
        })
    }

    /**
     * Sets only text, colors and selected state; enabled state and visibility are left to the
     * callers.
     */
    fun updateFollowButton(subscribing: Boolean) {
        followButton.setText(if (subscribing) R.string.subscribe_following else R.string.subscribe_follow)
        followButton.setTextColor(if (subscribing) ContextCompat.getColor(context, R.color.C3_test) else ContextCompat.getColor(context, R.color.C7_test))
        followProgress.setColor(if (subscribing) ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed) else ContextCompat.getColor(context, R.color.white))
        followButton.setSelected(subscribing)
    }

    /**
     * The text depends on blocked, but colors are fixed either way. It hides the progress without
     * re-enabling the button.
     */
    fun setBlockedState(blocked: Boolean) {
        this.blocked = blocked
        followButton.setText(if (blocked) R.string.unblock_user_title else R.string.subscribe_follow)
        followButton.setTextColor(ContextCompat.getColor(context, R.color.C7_test))
        followProgress.setColor(ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed))
        followButton.setSelected(blocked)
        followProgress.visibility = View.GONE
    }

    /**
     * Lets outside code show the in-progress state before a result arrives.
     */
    fun startFollowing() {
        showFollowProgress()
    }

    /**
     * Disables and blanks the button so the spinner shows in its place; applyFollowState undoes
     * all three.
     */
    private fun showFollowProgress() {
        followButton.isEnabled = false
        followButton.text = ""
        followProgress.visibility = View.VISIBLE
    }

    /**
     * Writes 1 or 0 back to the article so the next toggleFollow picks the opposite action; only a
     * true state sends the result event.
     */
    private fun applyFollowState(following: Boolean) {
        followButton.isEnabled = true
        followProgress.visibility = View.GONE
        updateFollowButton(following)
        article?.let { article?.mUserSubscription = if (following) 1 else 0 }
        if (following) {
            trackFollowResult(following)
        }
    }

    /**
     * The following argument is the state before the tap, so a false value reports a follow.
     * Hashtags go through a child helper with topic fields, and other articles send a source event
     * whose position falls back to "detail_top".
     */
    private fun trackFollowClick(following: Boolean) {
        if (article?.hashtagInfo != null) {
            val eventParamHelper = EventParamHelper(this.eventParamHelper, OpinionTitleBarView::class.java.getSimpleName())
            eventParamHelper.put("topic_id", article!!.hashtagInfo.id)
            eventParamHelper.put("topic_class", 1)
            eventParamHelper.put("impr_id", article!!.mImprId, false)
            FollowReporter.report(!following, "detail", "detail_page_top_bar", eventParamHelper)
        } else {
            StatisticHelper.applyItemIdInfo(this.eventParamHelper, article)
            val event = if (!following) {
                AppEvents.SubscribeSourceFollowEvent()
            } else {
                AppEvents.SubscribeSourceUnfollowEvent()
            }
            // With no subscribe item, the nullable Long becomes the string "null".
            event.mSubscribeSourceId = article?.mSubscribeItem?.sourceId.toString()
            event.mPosition = this.eventParamHelper?.getString("position") ?: "detail_top"
            event.mSource = "detail_page_top_bar"
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(this.eventParamHelper))
        }
    }

    fun showAnimated() {
        // Starts the row one title-bar height below its place and slides it up over 200 ms. It
        // runs only from GONE, with no animation active and a positive height.
        val startHeight = resources.getDimensionPixelOffset(R.dimen.opinion_detail_titlebar_height).toFloat()
        if (startHeight > 0 && userInfoLayout.visibility == View.GONE && !inAnimation) {
            inAnimation = true
            userInfoLayout.translationY = startHeight
            userInfoLayout.visibility = View.VISIBLE
            userInfoLayout.animate().setDuration(200).translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        inAnimation = false
                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationStart(animator: Animator) {

                    }
                })
                .start()
        }
    }

    /**
     * Slides the row down by the title-bar height. At the end it resets the translation to 0 and
     * sets GONE, which is the state showAnimated needs to run again.
     */
    fun hideAnimated() {
        val endHeight = resources.getDimensionPixelOffset(R.dimen.opinion_detail_titlebar_height).toFloat()
        if (userInfoLayout.visibility == View.VISIBLE && !inAnimation) {
            inAnimation = true
            userInfoLayout.animate().setDuration(200).translationY(endHeight)
                .setInterpolator(AccelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {

                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        inAnimation = false
                        getMUserInfo().translationY = 0f
                        getMUserInfo().visibility = View.GONE
                    }
                })
                .start()
        }
    }

    /**
     * Only the three navigation taps go out through this interface; follow is handled inside the
     * view.
     */
    interface OpinionTitleBarCallback {
        fun onBackClicked()

        fun onMoreClicked()

        fun onProfileClicked()
    }
}
