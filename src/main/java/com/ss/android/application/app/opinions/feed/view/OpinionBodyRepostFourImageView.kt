/*
 * Shows a reposted four-image opinion. This outer view binds the reposter's title text, and a
 * nested OpinionBodyFourImageView renders the reposted post. Each bind calls the superclass, then
 * bindRepost, then the nested view with the same arguments. A tap on the nested view reaches
 * onClick. onClick wraps the reposted article in a one-item FeedPageState and stores it in
 * AppData. It then either navigates in place, or opens the detail page through LazyOpinionsService
 * and sends a group click event.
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

open class OpinionBodyRepostFourImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var mRepostBodyView: OpinionBodyFourImageView
    override lateinit var mTitle: View
    /**
     * Item from the latest bind. onClick builds the detail item from it, and does nothing while it
     * is null.
     */
    private var repostItem: FeedItem? = null

    override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById(R.id.opinion_repost_four_image_kol_title)
        mRepostBodyView = findViewById(R.id.opinion_repost_four_image_root_body_view)
    }

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_four_image

    override fun bindOpinion(item: FeedItem?, feedCard: FeedVideoCard?, position: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(item, feedCard, position, doubleTapHandler)
        bindRepost(item, position)
        mRepostBodyView.bindOpinion(item, feedCard, position, doubleTapHandler)
    }

    override fun bindOpinionWithRequestCode(item: FeedItem?, feedCard: FeedVideoCard?, position: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(item, feedCard, position, requestCode)
        bindRepost(item, position)
        mRepostBodyView.bindOpinionWithRequestCode(item, feedCard, position, requestCode)
    }

    private fun bindRepost(item: FeedItem?, position: Int) {
        // The bind position is stored as mListType. onClick later uses it as the key for the
        // stored page state and as the list type for the detail launch.
        mListType = position
        repostItem = item
        item?.article?.let {
            // The title is rebound only when the item has an article, and the cast requires the
            // title view to be an OpinionAutoCollapseTextView.
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView,
                it,
                mIsContentExpandable,
                this.isInFeed)
        }
        mRepostBodyView.isRepost = true
        mRepostBodyView.setOnClickListener(this)
        // Copies the helper reference held now, so a later replacement is not seen by the nested
        // view until the next bind.
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {
        if (v == mRepostBodyView) {
            repostItem?.let {
                if (it.article?.mRepostArticle == null) {
                    // The null case is only reported; the fallback below still lets the tap
                    // proceed.
                    ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"))
                }
                val listType = mListType
                // Prefers the reposted article and falls back to the outer one. If both are null,
                // the FeedItem gets a null article and behot time 0.
                val article = it.article?.mRepostArticle ?: it.article
                val feedItem = FeedItem(it.category, it.source, article?.mBehotTime ?: 0, article)
                // Page state holding just this one item, at position 0.
                val feedPageState: FeedPageState = FeedPageState().apply {
                    position = 0
                    items = listOf(feedItem)
                }
                // Stored before either branch below, so it is in AppData under listType and the
                // article's itemKey even when in-place navigation returns early.
                AppData.getInstance().putFeedPageState(feedPageState, listType, article?.itemKey)
                // When this returns true, both the detail launch and the click event are skipped.
                if (navigateToInnerOpinion(feedItem)) {
                    return
                }
                LazyOpinionsService.openDetail(context, feedItem, this.mEventParamHelper
                    ?: EventParamHelper("OpinionBodyRepostFourImageView"), false, listType, mRequestCode, null)
                init()
            }
        }
    }

    /**
     * Attaches the outer item's article ids (not the reposted article's) to mEventParamHelper,
     * then sends a GroupClickEvent built from those params.
     */
    private fun init() {
        // send the click statistic event
        StatisticHelper.attachItemIdInfo(mEventParamHelper, repostItem?.article)
        val event = EventNames.GroupClickEvent()
        event.combineMapV3(StatisticHelper.buildParams(mEventParamHelper, null))
        StatisticSender.send(event)
    }
}
