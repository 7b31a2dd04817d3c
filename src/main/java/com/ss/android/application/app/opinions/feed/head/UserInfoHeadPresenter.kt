/*
 * Fills an opinion feed or detail header with an article's author, publish time, avatar and follow
 * button, and handles taps on follow, profile and the pop icon. bindArticle must run first,
 * because it stores the article, channel flag, source name and author id that the click handlers
 * read later. A follow tap reports the intent and passes the login check. It then either asks the
 * block presenter to unblock or calls the subscribe manager, whose nested callback writes the
 * result back to the article and ends the button's loading state. onFollowChanged keeps the button
 * in step with outside follow changes that match the bound subscribe item's source id.
 */
package com.ss.android.application.app.opinions.feed.head

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback as SubscribeStateCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.findActivity
import com.ss.android.framework.image.loadModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.bindItemId
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.TimeFormatter

class UserInfoHeadPresenter(private val headView: OpinionHeadView) :
    HashtagHeadView {

    /**
     * Set by bindArticle and null until then, so toggleSubscribe and onFollowChanged do nothing
     * before the first bind.
     */
    private var article: Article? = null
    private var fromChannel: Boolean = false
    /**
     * Taken once from the head view and used for resources, the login guard and the profile
     * tracker.
     */
    private var context: Context = headView.context
    /**
     * Sent as the name in a block request; it comes from the subscribe item, else the source, else
     * the author name.
     */
    private var sourceName: String? = null

    /**
     * Here -1 means unknown; it is compared with the logged-in user id to hide the follow button
     * and in showPopIcon.
     */
    private var authorUserId = -1L

    /**
     * Null until setStatHelper runs, and passed as it stands to the reporters and the login guard.
     */
    private var statHelper: EventParamHelper? = null

    override fun bindArticle(article: Article, fromChannel: Boolean, isSourceClickable: Boolean) {
        this.article = article
        this.fromChannel = fromChannel

        // Parts are joined with " · ", for example "2h · 3 km · Some Place" when distance and POI
        // name are both set; empty parts are skipped.
        var time = TimeFormatter.formatTime(context, article.mPublishTime)
        if (!article.mDistance.isNullOrEmpty()) {
            time += " · ${article.mDistance}"
        }
        article.locationInfo?.apply {
            if (!getPoiName().isNullOrEmpty()) {
                time += " · ${getPoiName()}"
            }
        }
        headView.mTime?.text = time

        val subscribeItem = article.mSubscribeItem
        val logoUrl: String?
        if (subscribeItem != null) {
            logoUrl = subscribeItem.iconUrl
            sourceName = subscribeItem.sourceName
        } else {
            logoUrl = null
            sourceName = article.mSource ?: article.mAuthorName
        }
        headView.mSourceName?.run {
            OpinionDetailPresenter.bindAuthor(this, article)
            setOnClickListener { openProfile() }
        }

        val placeHolder = VectorDrawableCompat.create(
            context.resources,
            R.drawable.vector_pic_face,
            null
        )
        headView.mSourceAvatar?.run {
            if (logoUrl.isNullOrEmpty()) {
                imageLoaderView()?.setPlaceholder(placeHolder)?.loadModel(article.mAuthorAvatar)
            } else {
                imageLoaderView()?.setPlaceholder(placeHolder)?.loadUrl(logoUrl)
            }
        }
        // Prefers the subscribe item's source id, then the numeric author id; a non-numeric author
        // id gives null from toLongOrNull and so -1.
        authorUserId = try {
            (article.mSubscribeItem?.sourceId ?: article.mAuthorId?.toLongOrNull()) ?: -1L
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            -1L
        }

        if (isSourceClickable) {
            ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
        } else {
            // Subscription is stored as an int, where 1 means followed.
            val isSubscribed = article.mUserSubscription == 1
            val spipeData = AccountDataManager.getInstance()
            when {
                // No follow button on the user's own content
                authorUserId == spipeData.userId -> {
                    ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
                }
                // In the channel feed an author already followed gets no button, unless
                // isFakeKolLargeImage is set.
                fromChannel && isSubscribed && !article.isFakeKolLargeImage -> {
                    ViewUtils.setVisibility(headView.mFollowBtn, View.GONE)
                }
                else -> {
                    headView.updateFollowState(isSubscribed)
                    headView.mFollowBtn?.setOnClickListener { onFollowClick() }
                    // Even here the button shows only when a subscribe item exists, since
                    // toggleSubscribe passes that item to the manager.
                    ViewUtils.setVisibility(
                        headView.mFollowBtn,
                        if (article.mSubscribeItem == null) View.GONE else View.VISIBLE
                    )
                }
            }
        }

        headView.mSourceAvatar?.setOnClickListener {
            openProfile()
        }

        ViewUtils.updateVisibility(headView.mPopIconView, if (fromChannel) View.VISIBLE else View.GONE)
    }

    fun onFollowClick() {
        // A selected button stands for followed, so a selected button sends "unfollow" as the
        // login event and reports isSubscribed as true.
        val event = if (headView.mFollowBtn?.isSelected == true) {
            "unfollow"
        } else {
            "follow"
        }
        val isSubscribed = headView.mFollowBtn?.isSelected == true
        FollowReporter.reportFollow(isSubscribed, fromChannel, statHelper, article)

        val loginGuard = ServiceManager.getService(LoginGuard::class.java)
        // The toggle runs only if the guard's callback reports a login; otherwise the tap ends
        // after the report.
        loginGuard.ensureLoggedIn(context, event, statHelper, ResultCallback { isLoggedIn ->
            if (isLoggedIn) {
                toggleSubscribe()
            }
        })
    }

    private fun toggleSubscribe() {
        val article = this.article ?: return
        // In blocking mode a follow tap sends a block-state request with false for this author
        // instead of subscribing; an unknown name becomes an empty string.
        if (headView.blockingProfile) {
            headView.mBlockUserPresenter?.requestBlockState(
                false,
                sourceName ?: "",
                authorUserId
            )
        } else {
            headView.showFollowLoading()
            val subscribeService = ServiceManager.getService(SubscribeService::class.java)
            val manager = subscribeService.getManager()
            // Subscribes when mUserSubscription is 0 and unsubscribes otherwise, so the direction
            // comes from the article field, not from the button.
            manager.subscribeSource(
                article.mUserSubscription == 0,
                article.mSubscribeItem,
                SubscribeCallback(article, this)
            )
        }
    }

    /**
     * Holds the article bound when the request began, so the result lands on that article even if
     * the presenter was rebound since.
     */
    internal class SubscribeCallback(
        private val article: Article,
        private val presenter: UserInfoHeadPresenter
    ) : SubscribeStateCallback {

        override fun onResult(valid: Boolean, sourceId: Long, newSubscribeState: Boolean) {
            // Writes to the captured article; a view rebound meanwhile ends its loading with the
            // state of the article it now shows.
            article.mUserSubscription = if (newSubscribeState) 1 else 0
            val current = presenter.article
            presenter.headView.hideFollowLoading(if (current === article) newSubscribeState else current?.mUserSubscription == 1)
            FollowReporter.reportFollowResult(newSubscribeState, valid, presenter.statHelper)
        }

        // Restores the follow button to the article's previous subscription state
        override fun onStarted() {
            presenter.headView.hideFollowLoading(article.mUserSubscription == 1)
            // Logged as an invalid result with the unchanged state.
            FollowReporter.reportFollowResult(article.mUserSubscription == 1, false, presenter.statHelper)
        }
    }

    override fun showPopIcon(view: View) {
        // Admin only when the author id equals the logged-in id and that id is nonzero, so an id
        // of 0 never counts as a match.
        val adminConfirmed: Boolean = authorUserId == AccountDataManager.getInstance().userId &&
                AccountDataManager.getInstance().userId != 0L
        headView.popIconPresenter.show(view, adminConfirmed)
    }

    /**
     * Only the bound subscribe item's source id is matched; an article without a subscribe item
     * ignores every change.
     */
    override fun onFollowChanged(subscribeItemId: Long, newSubscribeState: Boolean) {
        article?.apply {
            val subscribeItem = mSubscribeItem ?: return@apply
            if (subscribeItem.sourceId == subscribeItemId) {
                mUserSubscription = if (newSubscribeState) 1 else 0
                headView.updateFollowState(newSubscribeState)
            }
        }
    }

    override fun setStatHelper(statHelper: EventParamHelper) {
        // Wraps the given helper under this class's simple name rather than keeping it directly.
        this.statHelper = EventParamHelper(statHelper, UserInfoHeadPresenter::class.java.simpleName)
    }

    fun openProfile() {
        // Returns early when the main page shows a native profile for the hosting activity or when
        // the feature flag is on; only otherwise is the impression reported.
        if (MainPageServiceProxy.shouldShowNativeProfile(context.findActivity() as Activity?))
            return
        if (ServiceManager.getService(FeatureFlagService::class.java).isEnabled())
            return
        val from = if (fromChannel) "channel" else "detail"
        val elementFrom = if (fromChannel) "opinion_feed_avatar" else "opinion_detail_avatar"
        val subscribeItem = article?.mSubscribeItem
        // Same lookup as in bindArticle, read again from the current article.
        val userId = try {
            (subscribeItem?.sourceId ?: article?.mAuthorId?.toLongOrNull() ?: -1L)
        }
        catch(e: Exception) {
            ErrorReporter.logError(e)
            -1L
        }
        val avatarUrl = subscribeItem?.iconUrl ?: article?.mAuthorAvatar?.mImageInfoUrl
        val userName = subscribeItem?.sourceName ?: article?.mSource ?: article?.mAuthorName
        val statArgs = EventParamHelper(statHelper, this::class.java.simpleName).apply {
            bindItemId(article)
        }
        // Nothing is reported unless id, avatar URL and name are all known; for example, an
        // article with no subscribe item and no author avatar stops here.
        if (userId < 0 || avatarUrl == null || userName == null) {
            return
        }
        MineServiceHolder.getProfileClickTracker().reportProfileImpression(
            context,
            userId,
            avatarUrl,
            userName,
            elementFrom,
            from,
            statArgs
        )
    }

}
