/*
 * Binds an article's hashtag info into an OpinionHeadView and wires its clicks to hashtag detail,
 * author profile and follow actions. bindArticle must run first, because every handler reads the
 * mArticle and isChannel it stores. A follow click goes through LoginGuard, then
 * FollowResultCallback, then subscribeHashtag, and the SubscribeService callbacks update both the
 * button and the article's userSubscription. onSubscriptionChanged applies changes that arrive
 * from elsewhere to the same model and button. Event params derive from mStatHelper, which stays
 * null until setStatHelper is called.
 */
package com.ss.android.application.app.opinions.feed.head

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.h
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.application.article.opinion.sug.event.TopicEventHelper
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.dpToPx

class HashtagInfoHeadPresenter(private val mHeadView: OpinionHeadView) : HashtagHeadView {
    /**
     * A wrapped copy of the helper passed to setStatHelper, used as the parent of every event
     * helper built here.
     */
    private var mStatHelper: EventParamHelper? = null

    /**
     * Chooses the "channel" or "detail" labels used in profile and follow reports.
     */
    private var isChannel = false

    /**
     * Null before the first bind, so toggleFollow and openHashtagDetail do nothing until then.
     */
    private var mArticle: Article? = null

    /**
     * Captured once from the head view when the presenter is built.
     */
    private var mContext: Context = mHeadView.context

    override fun bindArticle(article: Article, channel: Boolean, detail: Boolean) {
        mArticle = article
        isChannel = channel
        // When the article has no hashtagInfo, this whole block is skipped and only the pop icon
        // visibility below changes.
        article.hashtagInfo?.let { forumInfo ->
            val displayName = forumInfo.getDisplayName()
            // The name label and its click handler are set only when the display name is
            // non-empty.
            if (!TextUtils.isEmpty(displayName)) {
                mHeadView.mSourceName?.text = displayName
                mHeadView.mSourceName?.setOnClickListener { openHashtagDetail() }
            }
            mHeadView.mSourceAvatar?.imageLoaderView()?.setPlaceholderRes(R.drawable.vector_hashtag_placeholder)?.loadModel(forumInfo.avatar)

            mHeadView.mSourceAvatar?.setOnClickListener{ openHashtagDetail() }

            // Falls back from the subscribe item's sourceName to mSource and then to mAuthorName.
            mHeadView.mTime?.text = article.mSubscribeItem?.sourceName ?: article.mSource ?: article.mAuthorName
            mHeadView.mTime?.setOnClickListener { openAuthorProfile() }
            // Posting defers the work until after layout, so getHitRect returns real bounds; the
            // TouchDelegate then sends touches up to 8dp below mTime to it, and each bind replaces
            // the previous delegate.
            mHeadView.post {
                val outRect = Rect()
                mHeadView.mTime?.getHitRect(outRect)
                outRect.bottom += 8.dpToPx(mHeadView.context).toInt()
                mHeadView.touchDelegate = TouchDelegate(outRect, mHeadView.mTime)

            }
            mHeadView.mFollowBtn?.setOnClickListener { toggleFollow() }
            // Only a value of 1 shows as followed; any other value shows as not followed.
            mHeadView.updateFollowState(forumInfo.userSubscription == 1)
            // The button is hidden while the feature flag is disabled, and openHashtagDetail also
            // bails out in that case.
            ViewUtils.setVisibility(mHeadView.mFollowBtn,
                if (ServiceManager.getService(FeatureFlagService::class.java).isDisabled)
                    View.GONE else View.VISIBLE)
            mHeadView.showHashtagLogo()
        }
        // The pop icon shows only in channel mode.
        if(channel)
            ViewUtils.setVisibilityAnimated(mHeadView.mPopIconView, View.VISIBLE)
        else
            ViewUtils.setVisibilityAnimated(mHeadView.mPopIconView, View.GONE)
    }

    override fun setStatHelper(helper: EventParamHelper) {
        // The given helper is wrapped with this class name instead of being stored directly.
        mStatHelper = EventParamHelper(helper, HashtagInfoHeadPresenter::class.java.simpleName)
    }

    /**
     * The login label comes from the button's selected state, but the request direction comes from
     * the model. For example, userSubscription 1 gives followed true, so the callback asks
     * subscribeHashtag to unsubscribe.
     */
    fun toggleFollow() {
        mArticle?.let { article ->
            article.hashtagInfo?.let { forumInfo ->
                val isFollow = if (mHeadView.mFollowBtn?.isSelected == true) {
                    "unfollow"
                } else {
                    "follow"
                }
                val followed = forumInfo.userSubscription == 1
                // A per-click helper that FollowResultCallback later hands to FollowReporter once
                // the subscription succeeds.
                val helper = EventParamHelper(mStatHelper, HashtagInfoHeadPresenter::class.java.simpleName)
                helper.put("topic_class", 1)
                helper.put("topic_id", forumInfo.id)
                helper.put("impr_id", mArticle?.mImprId)
                ServiceManager.getService(LoginGuard::class.java)
                    .ensureLoggedIn(
                        mContext,
                        isFollow, // can set follow or unfollow for login action.
                        mStatHelper,
                        FollowResultCallback(forumInfo, followed, helper, this))
            }
        }
    }

    fun openHashtagDetail() {
        if (ServiceManager.getService(FeatureFlagService::class.java).isDisabled) return
        mArticle?.let { article ->
            article.hashtagInfo?.let { forumInfo ->
                val helper = EventParamHelper(mStatHelper, CommentRepostHelper::class.java.name)
                helper.put("topic_id", forumInfo.id.toString())
                helper.put("topic_click_by", "group_detail")
                helper.put("topic_class", 1)
                TopicEventHelper.logTopicClick(helper)

                // Routes through the application context to hashtag_detail, passing the forum id
                // and the helper's params as a bundle.
                h.a(AppContext.instance, "//topbuzz/hashtag_detail").a("forum_id", forumInfo.id.toString())
                    .a(helper.toBundle(null)).a()
            }
        }
    }

    fun openAuthorProfile() {
        // Returns without reporting when the main page service says the native profile applies to
        // this activity.
        if (MainPageServiceProxy.shouldShowNativeProfile(mContext.getActivity())) {
            return
        }
        val profileFrom = if (isChannel) {
            "channel"
        } else {
            "detail"
        }

        val popIconId = if (isChannel) {
            "opinion_feed_avatar"
        } else {
            "opinion_detail_avatar"
        }

        // Uses the subscribe item's sourceId, then the parsed mAuthorId, and -1 otherwise. For
        // example, a mAuthorId of "abc" parses to null, which gives -1, and anything thrown is
        // logged and also gives -1.
        val authorId = try {
            mArticle?.mSubscribeItem?.sourceId ?: mArticle?.mAuthorId?.toLongOrNull() ?: -1L
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            -1L
        }
        val profileUrl = mArticle?.mSubscribeItem?.iconUrl ?: mArticle?.mAuthorAvatar?.mImageInfoUrl
        val sourceName = mArticle?.mSubscribeItem?.sourceName ?: mArticle?.mSource ?: mArticle?.mAuthorName
        val eventParamHelper = EventParamHelper(mStatHelper, javaClass.simpleName)
        StatisticHelper.bindItemId(eventParamHelper, mArticle)
        // The impression is reported only with a non-negative id and a non-null avatar URL and
        // name.
        if (authorId >= 0 && profileUrl != null && sourceName != null) {
            MineServiceHolder.getProfileClickTracker().reportProfileImpression(
                mContext, authorId, profileUrl, sourceName, popIconId, profileFrom, eventParamHelper
            )
        }
    }

    /**
     * Only display context 1 is handled, and only when the forum id matches the bound hashtag. In
     * that case both the model and the button are updated.
     */
    override fun onSubscriptionChanged(forumId: Long, subscribe: Boolean, displayContext: Int) {
        if (displayContext == 1) {
            mArticle?.hashtagInfo?.let { forumInfo ->
                if (forumInfo.id == forumId) {
                    mArticle?.hashtagInfo?.userSubscription = if (subscribe) 1 else 0
                    mHeadView.updateFollowState(subscribe)
                }
            }
        }
    }

    override fun onFollowChanged(forumId: Long, subscribe: Boolean) {
    }

    /**
     * The subscribe argument is the requested state; the service reports the outcome through the
     * callbacks below.
     */
    internal fun subscribeHashtag(hashtagInfo: HashtagInfo, subscribe: Boolean, helper: EventParamHelper) {
        val forumInfo = hashtagInfo.toForumInfo()
        ServiceManager.getService(SubscribeService::class.java).getManager()
            .subscribeArticle(subscribe, forumInfo, object : SubscribeCallback {
                override fun onStarted() {
                    // The model has not changed yet, so the button shows the state from before the
                    // request.
                    mHeadView.updateFollowState(hashtagInfo.userSubscription == 1)
                }

                override fun onResult(st: Boolean, type: Long, subscribed: Boolean) {}

                // Only type 1 is handled. On success the button and model take the service's
                // subscribed value and the requested action is reported; on failure only the
                // button is reset.
                override fun onResultWithType(st: Boolean, id: Long, subscribed: Boolean, type: Int) {
                    // 1 is the forum subscription type
                    if (type == 1) {
                        if (st) {
                            mHeadView.updateFollowState(subscribed)
                            mArticle?.hashtagInfo?.userSubscription = if (subscribed) 1 else 0
                            if (isChannel) {
                                FollowReporter.report(subscribe, "channel", "channel", helper)
                            } else {
                                FollowReporter.report(subscribe, "detail", "detail", helper)
                            }

                        } else {
                            mHeadView.updateFollowState(subscribed)
                        }
                    }
                }
            })
    }

    override fun showPopIcon(view: View) {
        // Returns silently when no author id can be found or reading it throws.
        val authorId = try {
            mArticle?.mSubscribeItem?.sourceId ?: mArticle?.mAuthorId?.toLongOrNull() ?: return
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            return
        }
        val pop = mHeadView.popIconPresenter
        // The flag passed to show is true only when a non-zero current user id equals the author
        // id.
        pop.show(view, AccountDataManager.getInstance().userId == authorId
                && AccountDataManager.getInstance().userId != 0L)
    }
}
