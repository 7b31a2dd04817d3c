/*
 * Shows a repost as the reposting opinion's title above an embedded triple-image body that renders
 * the reposted content. Both bind entry points call the superclass, then bindRepost, then the
 * inner body with the same arguments. bindRepost records the item and list type, fills the title
 * and configures the inner body. It sets the repost flag, the click listener and the shared event
 * helper. Tapping the inner body registers a one-item feed page state for the reposted article in
 * AppData. It then navigates within the opinion or opens the detail page and reports a group
 * click.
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

open class OpinionBodyRepostTripleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_triple_image

    /**
     * Set in inflateViews; bindRepost casts it to OpinionAutoCollapseTextView, so the layout view
     * with this id must be of that type.
     */
    override lateinit var mTitle: View
    
    /**
     * Item from the latest bind call, used by the click handler and the event; null before
     * binding.
     */
    private var mItem: FeedItem? = null
    /**
     * Inner body that shows the reposted content; lateinit, so inflateViews must run before
     * binding.
     */
    private lateinit var mRepostBodyView: OpinionBodyTripleImageView
    
    public override fun inflateViews() {
        
        super.inflateViews();
        mRepostBodyView = findViewById(R.id.opinion_repost_triple_image_root_body_view);
        mTitle = findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_triple_image_kol_title)
    }

    public override fun bindOpinion(feedItem: FeedItem?, videoCard: FeedVideoCard?,
        listType: Int, doubleTapHandler: DoubleTapHandler?) {
        super.bindOpinion(feedItem, videoCard, listType, doubleTapHandler)
        // Configures the inner body before binding it, so it binds already flagged as a repost
        // with the shared helper.
        bindRepost(feedItem, listType)
        mRepostBodyView.bindOpinion(feedItem, videoCard, listType, doubleTapHandler)
    }
    
    private fun bindRepost(feedItem: FeedItem?, listType: Int) {
        mItem = feedItem
        mListType = listType
        val article = feedItem?.article
        if (article != null) {
            // No title binding happens for an item without an article.
            OpinionDetailPresenter.bindTitle(mTitle as OpinionAutoCollapseTextView,article, mIsContentExpandable, isInFeed)
        }
        mRepostBodyView.isRepost = true
        mRepostBodyView.setOnClickListener(this)
        // Passes the same helper reference to the inner body.
        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }
    
    public override fun bindOpinionWithRequestCode(feedItem: FeedItem?, videoCard: FeedVideoCard?,
        listType: Int, requestCode: Int) {
        super.bindOpinionWithRequestCode(feedItem, videoCard, listType, requestCode)
        bindRepost(feedItem, listType)
        mRepostBodyView.bindOpinionWithRequestCode(feedItem, videoCard, listType, requestCode)
    }
    
    override fun onClick(v: View?) {
        // Only taps on the inner body are handled.
        if (v == mRepostBodyView) {
            // Taps before the first bind are dropped.
            val item = mItem ?: return
            if (item.article?.mRepostArticle == null) {
                // Reported without stopping; the click continues with the fallback article.
                ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"));
            }
            val listType = mListType
            // Fall back to the opinion's own article when the reposted one is missing
            val repost = item.article?.mRepostArticle ?: item.article
            // The behot time becomes 0L if neither article exists.
            val repostItem = FeedItem(item.category, item.source, repost?.mBehotTime ?: 0L, 
    repost)
            val id: String? = repost?.itemKey
            val state = FeedPageState()
            state.position = 0
            state.items = listOf(repostItem)
            // Saves a state holding only repostItem at position 0, keyed by list type and item
            // key; the key may be null.
            AppData.getInstance().putFeedPageState(state, listType, id)
            // A true result ends the click here, so no statistics event is sent.
            if (navigateToInnerOpinion(repostItem)) {
                return
            } else {
                LazyOpinionsService.openDetail(context, repostItem,
                    mEventParamHelper ?: EventParamHelper("OpinionBodyRepostLargeImageView"), false, listType, mRequestCode, null)
            }
    
            // Runs only after openDetail.
            init()
        }
    }
    
    /**
     * Records the reposting item's article ids in the helper, then sends a group click event built
     * from the helper's parameters.
     */
    private fun init() {
        val helper = mEventParamHelper
        StatisticHelper.putItemIdInfo(helper, mItem?.article)
        val builder = EventNames.GroupClickEvent()
        builder.combineMapV3(StatisticHelper.buildParamsMap(mEventParamHelper, null))
        StatisticSender.sendEvent(builder)
    }
}
