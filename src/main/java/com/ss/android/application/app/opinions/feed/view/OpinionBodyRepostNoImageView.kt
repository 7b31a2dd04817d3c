/*
 * Shows a repost as the reposting opinion's title above an embedded no-image body that renders the
 * reposted content. Either bind path runs the superclass binding, then bindRepost, then binds the
 * inner body with the same arguments. bindRepost stores the item and list type, binds the title,
 * flags the inner body as a repost, routes its clicks here and hands it this view's event
 * parameter helper. A click on the inner body puts a one-item FeedPageState for the reposted
 * article into AppData. It then either navigates within the current opinion or opens the detail
 * page and sends a group click event.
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
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticSender

open class OpinionBodyRepostNoImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_no_image

    /**
     * Assigned in inflateViews, which must run before any bind call; bindRepost casts it to
     * OpinionAutoCollapseTextView.
     */
    override lateinit var mTitle: View
    
    /**
     * Last bound item, read by onClick and init; null until a bind call.
     */
    private var mItem: FeedItem? = null
    /**
     * Embedded body that receives the same feed item as this view and reports its clicks back
     * here.
     */
    private lateinit var mRepostBodyView: OpinionBodyNoImageView
    
    public override fun inflateViews() {
        super.inflateViews()
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.opinion_content_body_repost_no_image_kol_title)
        mRepostBodyView = findViewById(R.id.opinion_repost_no_image_root_body_view);
        
    }

    public override fun bindOpinion(feedItem: FeedItem?, videoCard: FeedVideoCard?,
        listType: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(feedItem, videoCard, listType, doubleTapHandler)
        // Runs before the inner body is bound, so the repost flag, click listener and shared
        // helper are already set when it binds.
        bindRepost(feedItem, listType)
        mRepostBodyView.bindOpinion(feedItem, videoCard, listType, doubleTapHandler)
    }
    
    public override fun bindOpinionWithRequestCode(feedItem: FeedItem?, videoCard: FeedVideoCard?,
        listType: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(feedItem, videoCard, listType, requestCode)
        bindRepost(feedItem, listType)
        mRepostBodyView.bindOpinionWithRequestCode(feedItem, videoCard, listType, requestCode)
    }
    
    private fun bindRepost(feedItem: FeedItem?, listType: Int) {
        mItem = feedItem
        mListType = listType
    
        val article = feedItem?.article
        if (article != null) {
            // With a null article the title is not rebound.
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView,article, mIsContentExpandable, isInFeed)
        }
        mRepostBodyView.isRepost = true
        mRepostBodyView.setOnClickListener(this)
        // The inner body gets the same helper reference, so both views work from the same event
        // parameters.
        mRepostBodyView.mEventParamHelper = this.mEventParamHelper
    }
    
    override fun onClick(v: View?) {
        // Clicks from any other view are ignored.
        if (v == mRepostBodyView) {
            // A click before any bind does nothing.
            val item = mItem ?: return
            if (item.article?.mRepostArticle == null) {
                // A missing reposted article is only reported; the click still proceeds with the
                // fallback below.
                ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"));
            }
            val listType = mListType
            // Fall back to the opinion's own article when the reposted one is missing
            val repost = item.article?.mRepostArticle ?: item.article
            // The behot time is 0 when both articles are null.
            val repostItem = FeedItem(item.category, item.source, repost?.mBehotTime ?: 0,
                repost)
            val id: String? = repost?.itemKey
            val state = FeedPageState()
            state.position = 0
            state.items = listOf(repostItem)
            // Stores the single-item state at position 0 under the list type and the article's
            // item key; the key is null if no article exists.
            AppData.getInstance().putFeedPageState(state, listType, id)
            // When inner navigation succeeds, no detail page is opened and no click event is sent.
            if (navigateToInnerOpinion(repostItem)) {
                return
            } else {
                LazyOpinionsService.openDetail(context, repostItem,
                    mEventParamHelper ?: EventParamHelper("OpinionBodyRepostDoubleImageView"), false, listType, mRequestCode, null)
            }
    
            // Reached only on the openDetail branch.
            init()
        }
    }
    
        /**
         * Adds the reposting article's item ids (not those of the reposted one) to the helper,
         * builds a group click event from its parameters and sends it.
         */
        private fun init() {
            val eventParamHelper = mEventParamHelper
            StatisticHelper.putItemIdInfo(eventParamHelper, mItem?.article)
            val builder = EventNames.GroupClickEvent()
            builder.combineMapV3(StatisticHelper.buildParamsMap(mEventParamHelper, null))
            StatisticSender.sendEvent(builder)
        }
}
