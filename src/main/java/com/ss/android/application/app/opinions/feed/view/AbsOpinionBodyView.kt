/*
 * Base view for the main body of an opinion card: it inflates a layout that each subclass chooses,
 * binds a feed item in either feed or non-feed mode, and handles taps on the title and on the
 * reposted author. Construction calls inflateViews, which subclasses extend to look up their own
 * children, including the abstract mTitle. The two bind methods record the mode in isInFeed and
 * the list type in mListType. These fields then decide event parameters, whether
 * navigateToInnerOpinion acts, and whether the repost spacer shows. Title taps that the rich-text
 * handling does not claim are passed on to the nearest ancestor that has a click listener.
 */
package com.ss.android.application.app.opinions.feed.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import androidx.constraintlayout.widget.Group
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.router.h
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.application.article.opinion.sug.event.TopicEventHelper
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity4
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.utils.ViewUtils

/**
 * Opinion 卡片中的主内容 View。
 */
abstract class AbsOpinionBodyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImpressionConstraintLayout(context, attrs, defStyleAttr) {

    var mLargeImageLayoutVal: FeedVideoCard? = null

    /**
     * Subclasses may leave these null; every use in bindHeader goes through a safe call, so a
     * missing view is simply skipped.
     */
    protected var mRepostedRootAuthorGroup: Group? = null
    protected var mRepostedRootAuthorSourceAvatar: SSImageView? = null
    protected var mRepostedRootAuthorSourceName: SSTextView? = null

    // 是否可以展开长Opinion
    var mIsContentExpandable: Boolean = false

    // 是否是 repost 的 bodyView
    var isRepost: Boolean = false

    // 是否是常规 body view
    var isInFeed: Boolean = false

    /**
     * Stays -1 until a bind call; navigateToInnerOpinion acts only when it equals 1 and isInFeed
     * is true.
     */
    var mListType: Int = -1
    var mRequestCode: Int = 110
    /**
     * Set from outside; when null, impr_id is not recorded and the helpers built for clicks get a
     * null parent.
     */
    var mEventParamHelper: EventParamHelper? = null

    /**
     * Declared above the init block, so its null initializer runs before inflateViews assigns it
     * and does not wipe the found view.
     */
    private var mRepostSpaceView: View? = null

    abstract var mTitle: View

    /**
     * Runs during base-class construction, so subclass overrides of inflateViews execute before
     * the subclass's own property initializers do.
     */
    init {
        init()
    }

    private fun init() {
        inflateViews()
    }

    open fun inflateViews() {
        // Passing this as root attaches the inflated children straight to this ConstraintLayout;
        // layoutId is read here, so it must not depend on subclass state.
        inflate(context, layoutId, this)
        mRepostSpaceView = findViewById(R.id.opinion_repost_space_view_12dp)
    }

    open fun bindOpinion(item: FeedItem?, videoCard: FeedVideoCard?, listType: Int,
            doubleTapHandler: DoubleTapHandler?) {
        isInFeed = true
        mListType = listType
        // For any list type other than 19, the flag is cleared on the shared article object and
        // expandability is reset. For 19 the flag can only turn expandability on: a bind with the
        // flag true gives true, and a later bind with the flag false leaves it true.
        if (listType != 19) {
            item?.article?.isInsertedGid = false
            mIsContentExpandable = false
        } else {
            val `is` = item?.article?.isInsertedGid ?: false
            // 只在满足条件时置为 true，不覆盖已为 true 的 mIsContentExpandable
            if (`is`) {
                mIsContentExpandable = `is`
            }
        }
        mEventParamHelper?.putString("impr_id", item?.article?.mImprId)
        setTitleClickListener(mEventParamHelper, item?.article)

        // isRepost must be set before binding, because the spacer is shown only for repost bodies.
        ViewUtils.updateVisibility(mRepostSpaceView, if (isRepost) View.VISIBLE else View.GONE)
    }

    open fun bindOpinionWithRequestCode(item: FeedItem?, videoCard: FeedVideoCard?, listType: Int, requestCode: Int) {
        // Non-feed mode; unlike bindOpinion, this leaves mIsContentExpandable and the article's
        // isInsertedGid untouched.
        isInFeed = false
        mListType = listType
        mRequestCode = requestCode
        mEventParamHelper?.putString("impr_id", item?.article?.mImprId)
        setTitleClickListener(mEventParamHelper, item?.article)

        ViewUtils.updateVisibility(mRepostSpaceView, if (isRepost) View.VISIBLE else View.GONE)
    }

    private fun setTitleClickListener(paramHelper: EventParamHelper?, article: Article?) {
        // Replaces any earlier listener, so each bind captures that bind's helper and article.
        mTitle.setDebounceOnClickListener {
            if (it is OpinionAutoCollapseTextView) {
                val mText = it
                val miText = mText.richContentType
                // richContentType picks the branch: 1 for a mention, 2 for a topic, 3 for a plain
                // link. Each branch returns, and any other value, or a title that is not an
                // OpinionAutoCollapseTextView, falls through to the parent dispatch.
                if (miText == 1) {
                    // Child helper layered on the caller's helper and named after the runtime
                    // subclass, carrying the item ids plus the profile-entry fields.
                    val mParamHelper = EventParamHelper(paramHelper, javaClass.simpleName).apply {
                        StatisticHelper.putItemIdInfo(this, article)
                        putString("enter_profile_click_by", "group_text_at")
                        putString("enter_profile_position", if (isInFeed) "channel" else "detail")
                    }

                    h.a(AppContext.appContext, "//topbuzz/user_profile")
                            .a("user_id", mText.richContentMentionUserId)
                            .a(mParamHelper.toBundle(null))
                            .a()
                    return@setDebounceOnClickListener
                } else if (miText == 2) {
                    val mParamHelper = EventParamHelper(paramHelper, javaClass.simpleName).apply {
                        StatisticHelper.putItemIdInfo(this, article)
                        putLong("topic_id", mText.forumId ?: 0L)
                        putInt("topic_class", 1)
                        // Precedence: is_in_topic_detail set gives group_detail, otherwise feed
                        // mode gives group_card, and anything else gives group_detail.
                        putString("topic_click_by", if (paramHelper?.getBoolean("is_in_topic_detail", false) == true) "group_detail" else if (isInFeed) "group_card" else "group_detail")
                    }
                    TopicEventHelper.logTopicClick(mParamHelper)

                    // A non-empty link is tried first and wins only if openSchema returns true;
                    // otherwise the hashtag path is used, with forum_id as a string.
                    if (!TextUtils.isEmpty(mText.richContentLink)
                            && SchemaRouter.getInstance().openSchema(AppContext.appContext,
                                    mText.richContentLink, mParamHelper)) {
                        return@setDebounceOnClickListener
                    } else {
                        h.a(AppContext.appContext, "//topbuzz/hashtag_detail")
                                .a(mParamHelper.toBundle(null))
                                .a("forum_id", mText.forumId.toString())
                                .a()
                        return@setDebounceOnClickListener
                    }
                } else if (miText == 3) {
                    // Uses the view's own context and the caller's helper unchanged, with no item
                    // fields added; the openSchema result is ignored.
                    SchemaRouter.getInstance().openSchema(context,
                            mText.richContentLink, paramHelper)
                    return@setDebounceOnClickListener
                }
            }

            dispatchClickToParent(it)
        }
    }

    /**
     * Search for the nearest ancestor which has a click listener and performClick on it
     */
    private fun dispatchClickToParent(view: View?) {
        // Returns at once for a null or detached view. The search starts at the parent, so the
        // tapped view's own listener is never re-triggered.
        val parent = view?.parent ?: return
        var target: ViewParent? = parent
        // Stops at the first parent that is not a View, such as the view root, and does nothing if
        // no ancestor has a listener.
        while (target is View) {
            if (target.hasOnClickListeners()) {
                target.performClick()
                return
            }
            target = target.parent
        }
    }

    /**
     * Return true if navigate to InnerOpinion page
     */
    fun navigateToInnerOpinion(item: FeedItem?): Boolean {
        val article = item?.article ?: return false
        // All four must hold; for example, a category of "545" gives false whatever the mode, list
        // type or setting.
        val needNavigateToInnerPage =
                (item.category != "545") &&
                        isInFeed &&
                        mListType == 1
                        && (OpinionSettingsRepository.getSettingHolder().value as OpinionSettings).innerOpinionSetting.enableEnterInnerOpinion
        if (needNavigateToInnerPage) {
            h.a(getActivity4(this), "//topbuzz/inner_opinion")
                    .a("group_id", article.mGroupId)
                    .a("category_parameter", article.mGroupId.toString())
                    .a("article_list_data_key", article.itemKey)
                    .a("list_type", mListType)
                    .a("arouter_extra_bundle_9527", mEventParamHelper?.toBundle(null))
                    .a()
        }
        // False also when the item or its article is null.
        return needNavigateToInnerPage
    }

    fun bindHeader(article: Article) {
        // Non-repost bodies hide the root-author group; repost bodies fill and show it.
        if (!isRepost) {
            ViewUtils.updateVisibility(mRepostedRootAuthorGroup, View.GONE)
        } else {
            val subscribeItem = article.mSubscribeItem
            // Bind icon
            (subscribeItem?.getIconUrl() ?: article.mAuthorAvatar?.mImageInfoUrl)?.let {
                mRepostedRootAuthorSourceAvatar?.getImageLoaderView()
                        ?.loadUrl(it)
            }
            ViewUtils.updateVisibility(mRepostedRootAuthorGroup, View.VISIBLE)
            // Bind name
            mRepostedRootAuthorSourceName?.let {
                OpinionDetailPresenter.bindAuthor(it, article)
            }
        }

        // Bind click listener
        val articleAvatarClickListener = View.OnClickListener {
            openAuthorProfile(article)
        }
        // Listeners are attached in both branches, so hidden views still carry them.
        mRepostedRootAuthorSourceAvatar?.setOnClickListener(articleAvatarClickListener)
        mRepostedRootAuthorSourceName?.setOnClickListener(articleAvatarClickListener)
    }

    /**
     * Builds the profile impression report for the author; it sends nothing unless the id, icon
     * and name are all known.
     */
    private fun openAuthorProfile(article: Article) {
        val isInFeed = this.isInFeed
        val position = if (isInFeed) "channel" else "detail"
        val entrance = if (isInFeed) "opinion_feed_avatar" else "opinion_detail_avatar"
        // Parse source id
        val subscribeItem = article.mSubscribeItem
        // The subscribe item's id comes first, then mAuthorId parsed as a Long. A thrown exception
        // is reported and gives -1, and an unparsable id such as "abc" gives null and then -1.
        val sourceId = try {
            (subscribeItem?.getSourceId())
                    ?: article.mAuthorId?.toLongOrNull()
        } catch (ex: Exception) {
            ThrowableReporter.reportSafely(ex)
            -1L
        } ?: -1L

        val iconUrl = subscribeItem?.getIconUrl()
                ?: article.mAuthorAvatar?.mImageInfoUrl
        val sourceName = subscribeItem?.getSourceName() ?: article.mAuthorName

        // The timestamp makes the helper's name differ on every tap.
        val paramHelper = EventParamHelper(mEventParamHelper, "AbsOpinionBodyView${System.currentTimeMillis()}").apply {
            StatisticHelper.putItemIdInfo(this, article)
        }
        // A negative id, or a missing icon or name, skips the report silently.
        if (sourceId >= 0 && iconUrl != null && sourceName != null) {
            MineServiceHolder.getProfileClickTracker().reportProfileImpression(
                    getActivity4(this@AbsOpinionBodyView) as Activity,
                    sourceId, iconUrl, sourceName,
                    entrance, position,
                    paramHelper)
        }
    }

    // 微头主内容部分
    abstract val layoutId: Int

    fun setTitleVisibility(visibility: Int) {
        ViewUtils.setVisibility(mTitle, visibility)
    }
}
