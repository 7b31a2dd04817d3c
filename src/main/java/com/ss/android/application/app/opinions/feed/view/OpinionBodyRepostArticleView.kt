/*
 * Shows a repost of an article: the reposter's own text on top, and the reposted article drawn by
 * a nested OpinionBodyArticleView. Each bind call runs the base binding, then bindArticle, and
 * then forwards the same arguments to the nested view. bindArticle stores the item and list type,
 * binds the title and sets up the nested view. A click on the nested view opens the detail page
 * for the reposted article, and init then sends a group click statistics event.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.ThrowableReporter

/**
 * Acts as the click listener of its own nested article view.
 */
open class OpinionBodyRepostArticleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {

    override lateinit var mTitle: View

    private lateinit var repostBodyView: OpinionBodyArticleView

    /**
     * Item from the last bind; onClick reads it to build the detail target.
     */
    private var data: FeedItem? = null

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_article

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_repost_kol_title)
        repostBodyView = findViewById(R.id.opinion_body_article_view)
    }

    /**
     * bindArticle stores the third argument as mListType, which the detail launcher later
     * receives.
     */
    override fun bindOpinion(opinion: FeedItem?, videoData: FeedVideoCard?, remainCount: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(opinion, videoData, remainCount, doubleTapHandler)
        bindArticle(opinion, remainCount)
        repostBodyView.bindOpinion(opinion, videoData, remainCount, doubleTapHandler)
    }

    override fun bindOpinionWithRequestCode(opinion: FeedItem?, videoData: FeedVideoCard?, remainCount: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(opinion, videoData, remainCount, requestCode)
        bindArticle(opinion, remainCount)
        repostBodyView.bindOpinionWithRequestCode(opinion, videoData, remainCount, requestCode)
    }

    fun setEventParamHelper(eventParamHelper: EventParamHelper) {
        mEventParamHelper = eventParamHelper
    }

    /**
     * Runs before the nested view's own bind, so isRepost, the click listener and the helper are
     * already set when it binds. Inside apply, mEventParamHelper is the nested view's field, and
     * it receives this view's helper.
     */
    private fun bindArticle(feedItem: FeedItem?, listType: Int) {
        data = feedItem
        mListType = listType
        feedItem?.article?.let { article ->
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, isInFeed)
        }
        repostBodyView.apply {
            isRepost = true
            setOnClickListener(this@OpinionBodyRepostArticleView)
            mEventParamHelper = this@OpinionBodyRepostArticleView.mEventParamHelper
        }
    }

    override fun onClick(view: View) {
        // Only the nested article view has this listener. A click from any other view, or a click
        // before any bind, does nothing.
        if (view != repostBodyView) return
        val item = data ?: return
        // A missing reposted article is reported, and the click then falls back to the repost's
        // own article.
        if (item.article?.mRepostArticle == null) {
            ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"))
        }
        val targetItem = item.article?.mRepostArticle ?: item.article
        // Builds a new item with the same category and source. Its behot time is 0 when there is
        // no target article.
        val feedItem = FeedItem(item.category, item.source, targetItem?.mBehotTime ?: 0L, targetItem)
        val extras = Bundle().apply {
            putBoolean("BUNDLE_KEY_JUMP_TO_GROUP_DETAIL_BY_OPINION", true)
        }
        // getActivity is asserted non-null, so a view not hosted in an activity throws here. When
        // no helper is set, a new one named after this class is used.
        ArticleDetailLauncher.startFromActivity(view.getActivity()!!, mRequestCode, feedItem, mListType,
            mEventParamHelper ?: EventParamHelper("OpinionBodyRepostArticleView"), false, extras)
        // The event is sent after the launch. Its item info comes from data.article, which is the
        // repost, not the launched target.
        init()
    }

    /**
     * Adds the bound article's item ids to the helper, then sends a group click event built from
     * the helper's parameters.
     */
    private fun init() {
        StatisticHelper.putItemIdInfo(mEventParamHelper, data?.article)
        val event = EventNames.GroupClickEvent()
        event.combineMapV3(StatisticHelper.getParamsMap(mEventParamHelper, null))
        StatisticSender.send(event)
    }

    /**
     * Exposes the nested view's cover image.
     */
    fun getImageCoverView(): View {
        return repostBodyView.imageCoverView
    }
}
