/*
 * Renders an opinion feed card with a two-image body on top of the shared large-image holder,
 * adding a header, a body and an info/action footer. The superclass builds the item and calls
 * bindViews to look up those subviews, and the constructor then hands the list's event parameter
 * helper to the header and body. On each refresh the header is bound first, then the body with the
 * cover views and click listener, then the footer. bindData also decides whether the top divider
 * shows, based on the item just above in the list.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.utils.ViewUtils

class OpinionDoubleImageFeedItem : LargeImageFeedHolder {
    private lateinit var mOpinionBodyView: AbsOpinionBodyView
    private lateinit var mOpinionFeedHeadView: OpinionHeadView
    private lateinit var mOpinionFeedActionView: OpinionFeedInfoView

    private lateinit var mOpinionTopDivider: View
    private var coverForEditingView: View? = null

    /**
     * Kept so bindData can fetch the previous item by position.
     */
    private val listAdapter: FeedCardView
    /**
     * Raw view type from the constructor; the header compares it with 10 and the body receives it
     * unchanged.
     */
    private val viewType3: Int

    constructor(parent: ViewGroup, listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, viewType: Int) : super(parent, listAdapter, context, listContext, viewType) {
        this.listAdapter = listAdapter
        this.viewType3 = viewType
        // The lateinit views are read here, so the superclass constructor must already have run
        // bindViews; otherwise this throws UninitializedPropertyAccessException.
        mOpinionFeedHeadView.setEventParamHelper(listContext.eventParamHelper)
        mOpinionBodyView.mEventParamHelper = listContext.eventParamHelper
    }

    override fun getLayoutId() = R.layout.opinion_feed_item_layout_double_image
    override fun getVideoLayoutId() = R.layout.opinion_feed_item_layout_double_image_with_delete

    override fun bindViews(view: View) {
        super.bindViews(view)
        mOpinionTopDivider = commonLayoutInfo.root.findViewById(R.id.opinion_top_divider)
        // Nullable, unlike the other views, and only passed on to OpinionBodyFactory in
        // setQuickClickMode.
        coverForEditingView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)

        mOpinionFeedActionView = commonLayoutInfo.root.findViewById(R.id.opinion_feed_info_view)
        mOpinionFeedHeadView = commonLayoutInfo.root.findViewById(R.id.opinion_header)
        mOpinionBodyView = commonLayoutInfo.root.findViewById(R.id.opinion_body_view)
    }

    override fun refresh() {
        super.refresh()
        // Binds the header through onSaveClick, then the body, then the footer through
        // onArticleBound, all from the same this.article.
        onSaveClick(this.article)
        mOpinionBodyView.bindOpinion(this.article, videoCoverViews, viewType3, clickListener)
        onArticleBound(this.article)
    }

    override fun onArticleBound(cellRef: FeedItem) {
        mOpinionFeedActionView.bind(this, cellRef, actionHandler)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The third argument is true only when the view type is 10.
        mOpinionFeedHeadView.bindData(cellRef.article, true, viewType3 == 10)
        mOpinionFeedHeadView.bindViewHolder(this, viewType3)
    }

    override fun bindData(articleRef: FeedItem?, itemPosition: Int, isListBusy: Boolean?, payloads: List<Any?>?) {
        super.bindData(articleRef, itemPosition, isListBusy, payloads)

        // The first item has no predecessor, so the divider keeps whatever visibility it already
        // had.
        if (itemPosition <= 0) return

        // Show the top divider only when the previous item is not a large image item
        articleRef?.article?.let { article ->
            if (!article.isKOL()) {
                // A non-KOL article is reported and the divider is left untouched.
                ThrowableReporter.reportThrowable(Throwable("Current cellRef is unexpected!"))
                return
            }
            val previousIndex = itemPosition - 1
            // If the adapter item above is not a FeedItem, the cast yields null and nothing
            // changes.
            val previousCellRef = listAdapter.getItem(previousIndex) as? FeedItem
            if (previousCellRef != null) {
                // Example: at position 3 the item at index 2 is checked; if it is a KOL or fake
                // KOL large image, the divider is hidden so the two large-image cards meet without
                // it.
                val isPreviousItemLargeImage = (previousCellRef.article?.isKOL()
                        ?: false) || (previousCellRef.article?.isFakeKolLargeImage() ?: false)
                if (isPreviousItemLargeImage) {
                    setTopDividerVisible(false)
                } else {
                    // A previous item with a negative type leaves the divider unchanged.
                    if (previousCellRef.type >= 0) {
                        setTopDividerVisible(true)
                    }
                }
            }
        }
    }

    private fun setTopDividerVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        ViewUtils.updateVisibility(mOpinionTopDivider, if (visible) View.VISIBLE else View.GONE)
    }

    override fun setQuickClickMode(allow: Boolean) {
        // After the base class applies the mode, cell clicks are rebound for the opinion layout,
        // including the editing cover view.
        super.setQuickClickMode(allow)
        OpinionBodyFactory.bindCellClick(allow, coverForEditingView, commonLayoutInfo.root, actionHandler, this.article)
    }
}
