/*
 * Shows a repost of a double-image post: the reposter's title on top, and the original post drawn
 * by a nested OpinionBodyDoubleImageView. Binding runs in three steps: the base binding, then
 * bindArticle, then the nested view's own bind. bindArticle stores the item and list type and sets
 * up the nested view. A click on the nested view builds a single-item page state for the reposted
 * article and stores it in AppData. It then either moves to an inner opinion, or opens the opinion
 * detail through LazyOpinionsService and sends a click statistics event.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.view.DoubleTapHandler
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.ThrowableReporter

open class OpinionBodyRepostDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyle), View.OnClickListener {

    override lateinit var mTitle: View

    private lateinit var repostBodyView: OpinionBodyDoubleImageView

    /**
     * Item from the last bind; onClick builds the navigation target from it.
     */
    private var data: FeedItem? = null

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_double_image

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_repost_double_image_kol_title)
        repostBodyView = findViewById(R.id.opinion_repost_double_image_root_body_view)
    }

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

    /**
     * Sets isRepost, the click listener and the event helper on the nested view before the caller
     * binds it. mListType takes the third bind argument.
     */
    private fun bindArticle(feedItem: FeedItem?, listType: Int) {
        data = feedItem
        mListType = listType
        feedItem?.article?.let { article ->
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, isInFeed)
        }
        repostBodyView.apply {
            isRepost = true
            setOnClickListener(this@OpinionBodyRepostDoubleImageView)
            mEventParamHelper = this@OpinionBodyRepostDoubleImageView.mEventParamHelper
        }
    }

    override fun onClick(view: View) {
        // Clicks from any view other than the nested body, or before any bind, are ignored.
        if (view != repostBodyView) return
        val item = data ?: return
        // A missing reposted article is reported, and the click then falls back to the repost's
        // own article.
        if (item.article?.mRepostArticle == null) {
            ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"))
        }
        val listType = mListType
        val targetItem = item.article?.mRepostArticle ?: item.article
        // New item with the same category and source. Its behot time is 0 when there is no target
        // article.
        val feedItem = FeedItem(item.category, item.source, targetItem?.mBehotTime ?: 0L, targetItem)

        // Page state holding only the target item, at position 0.
        val state = FeedPageState().apply {
            position = 0
            items = listOf(feedItem)
        }
        // Stored under the list type and the target's itemKey before either navigation path runs.
        AppData.getInstance().putFeedPageState(state, listType, targetItem?.itemKey)
        // When this inherited check returns true, the click ends here without opening the detail
        // or sending the click event.
        val moveToAnotherOpinion = navigateToInnerOpinion(feedItem)
        if (moveToAnotherOpinion) {
            return
        }

        // Falls back to a new helper named after this class when none is set.
        LazyOpinionsService.openDetail(context, feedItem, mEventParamHelper
                ?: EventParamHelper("OpinionBodyRepostDoubleImageView"), false, listType, mRequestCode, null)
        init()
    }

    /**
     * Adds the bound repost article's ids to the helper, then sends a group click event built from
     * the helper's parameters.
     */
    private fun init() {
        StatisticHelper.putItemIdInfo(mEventParamHelper, data?.article)
        val event = EventNames.GroupClickEvent()
        event.combineMapV3(StatisticHelper.getParamsMap(mEventParamHelper, null))
        StatisticSender.send(event)
    }
}
