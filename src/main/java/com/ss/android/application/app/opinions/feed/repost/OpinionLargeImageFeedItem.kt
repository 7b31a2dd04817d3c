/*
 * Renders an opinion card with a large rounded-corner image body, a forum hashtag chip, a lazily
 * inflated hot comment and a comment count, on top of the shared large-image holder. bindViews
 * looks up the subviews. refresh binds the header, then the image body and its card visibility,
 * then the hashtag chip, then the hot comment and comment count through onArticleBound. Clicks on
 * the hashtag, the hot comment area, the digg button and the comment count all go to one listener,
 * clickListener2, which tells the views apart by identity and forwards to actionHandler. The image
 * body's cover is exposed as the transition view.
 */
package com.ss.android.application.app.opinions.feed.repost

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.FakeOpinionBodyLargeImageRoundCornerView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.getLargeImageInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

open class OpinionLargeImageFeedItem : LargeImageFeedHolder {
    /**
     * All views are nullable and reached with safe calls, so a layout without one of them skips
     * that part of the binding.
     */
    private var largeImageBodyView: FakeOpinionBodyLargeImageRoundCornerView? = null
    private var headView: OpinionHeadView? = null
    private var coverForEditingView: View? = null
    private var commentCountView: SimpleDetailActionItemView? = null
    private var hashTagGroup: FrameLayout? = null
    private var hashTagNameView: SSTextView? = null
    /**
     * Stub for the hot comment block; bindHotComment inflates it at most once and takes the hot
     * comment views from the inflated result.
     */
    private var topCommentViewStub: ViewStub? = null
    private var hotCommentDigView: SimpleDetailActionItemView? = null
    private var hotCommentContentView: BaseRichContentTextView? = null
    private var hotCommentArea: View? = null
    private var hotCommentView: View? = null

    /**
     * Compares the clicked view by reference with the stored fields, and a view matching none of
     * them does nothing. Listeners are attached in hasWidthChanged, bindHotComment and
     * onArticleBound.
     */
    private val clickListener2 = View.OnClickListener {
        when {
            it == hotCommentDigView -> {
                actionHandler?.canInteract(this, this.article, it, null, true, false)
            }
            it == hotCommentArea -> {
                // Opening the detail from the hot comment marks both the bundle and the view's tag
                // with top_comment.
                val bundle = Bundle().apply {
                    putBoolean("top_comment", true)
                }
                it.setTag(R.id.view_top_comment, "top_comment")
                actionHandler?.openDetail(this.article, it, bundle)
            }
            it == hashTagGroup -> {
                actionHandler?.onItemClicked(this.article)
            }

            it == commentCountView -> {
                actionHandler?.setItemSelected(this.article, it, true)
            }

        }
    }
    override fun getTransitionView(): View? {
        // Null when the body view or its image layout is missing.
        return largeImageBodyView?.mLargeImageLayoutVal?.coverImage
    }

    private val listAdapter: FeedCardView
    private val viewType2: Int

    constructor(parent: ViewGroup, listAdapter: FeedCardView, context: Context, listContext: ArticleActionCallback, viewType: Int) : super(parent, listAdapter, context, listContext, viewType) {
        this.listAdapter = listAdapter
        this.viewType2 = viewType
        // Safe calls skip this wiring when the view is null at this point.
        headView?.setEventParamHelper(listContext.eventParamHelper)
        largeImageBodyView?.mEventParamHelper = listContext.eventParamHelper
    }

    override fun getLayoutId() = R.layout.fake_opinion_feed_item_layout_large_image
    override fun getVideoLayoutId() = R.layout.fake_opinion_feed_item_layout_large_image_with_delete

    override fun bindViews(view: View) {
        super.bindViews(view)
        coverForEditingView = commonLayoutInfo.root.findViewById(R.id.opinion_cover_for_editing)
        headView = commonLayoutInfo.root.findViewById(R.id.fake_opinion_header)
        largeImageBodyView = commonLayoutInfo.root.findViewById(R.id.fake_opinion_body_view)
        topCommentViewStub = commonLayoutInfo.root.findViewById(R.id.top_comment_view_stub)
        hashTagGroup = commonLayoutInfo.root.findViewById(R.id.hash_tag_group)
        hashTagNameView = hashTagGroup?.findViewById(R.id.hash_tag_name)
        commentCountView = commonLayoutInfo.root.findViewById(R.id.comment_count)
    }

    override fun refresh() {
        super.refresh()
        onSaveClick(this.article)

        largeImageBodyView?.bindOpinion(this.article, videoCoverViews, viewType2, clickListener)
        // The card area shows only when the wrapped article exists and getLargeImageInfo returns
        // non-null.
        largeImageBodyView?.setCardViewVisibility(if (this.article?.let { feedItem ->
                feedItem.article?.let { article ->
                    article.getLargeImageInfo()
                }
            } != null) View.VISIBLE else View.GONE)
        hasWidthChanged()

        onArticleBound(this.article)
    }

    private fun hasWidthChanged() {
        // Only the first forum in the list is shown; a null or empty list hides the hashtag chip
        // and returns early.
        val babeOfficialForum = this.article?.article?.babeOfficialForumList?.firstOrNull()
        if (babeOfficialForum == null) {
            ViewUtils.setVisible(hashTagGroup, false)
            return
        }

        // A userSubscription of 1 puts a 16 dp vector drawable, converted to pixels for the
        // current density, on the right of the name. Any other value passes null, so
        // setCompoundDrawables clears a badge left over from an earlier bind.
        val verifiedDrawable: Drawable? = if (babeOfficialForum?.userSubscription == 1) {
            val ctx = BaseApplication.getInst()
            val size = 16.dpToPx(ctx).toInt()
            VectorDrawableHelper.getVectorDrawable(getResourcesFor(hashTagNameView),
                    "301", size, size) // 16 dp
        } else {
            null
        }

        // Example: a forum named news yields the text #news.
        hashTagNameView?.text = "#${babeOfficialForum?.name}"
        hashTagGroup?.setOnClickListener(clickListener2)
        hashTagNameView?.setCompoundDrawables(null, null, verifiedDrawable, null)
        ViewUtils.setVisible(hashTagGroup, true)
    }

    private fun bindHotComment(article: Article?): Boolean {
        // Returns true only when a comment was bound and its view exists; onArticleBound uses the
        // result to show or hide the block.
        if (article == null) return false

        var topComment: CommentItem? = null
        if (article.mGodCommentList != null) {
            // Takes the first non-null entry, so a list holding only nulls gives no comment.
            topComment = article.mGodCommentList!!.firstOrNull { it != null }
        }

        if (topComment == null) return false

        //if no comment, not inflate the container with a comment.
        hotCommentView = hotCommentView ?: topCommentViewStub?.inflate()
        // The stub is inflated only on the first call and the result is cached, because a ViewStub
        // can be inflated once; later binds reuse hotCommentView. A missing stub leaves nothing to
        // show.
        if (hotCommentView == null) return false

        // Each child is looked up once and reused on later binds.
        hotCommentContentView = hotCommentContentView ?: hotCommentView?.findViewById(R.id.hot_comment_content)

        hotCommentArea = hotCommentArea ?: hotCommentView?.findViewById(R.id.hot_comment_area)
        hotCommentDigView = hotCommentDigView ?: hotCommentView?.findViewById(R.id.hot_comment_dig_view)

        // This plain text is replaced below by the styled text.
        hotCommentContentView?.setText(topComment.mContent)

        hotCommentDigView?.setOnClickListener(clickListener2)
        hotCommentArea?.setOnClickListener(clickListener2)
        hotCommentDigView?.setDiggState(topComment.mUserDigg, true)
        // The digg count is shown as a raw number, unlike the comment count, which goes through
        // CountFormatter.
        hotCommentDigView?.text = topComment.mDiggCount.toString()

        val authorText = topComment.mUserName + ": "

        val contentText = authorText + topComment.mContent

        val sps = SpannableStringBuilder()
        val flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE
        val userNameSpan = TextAppearanceSpan(context, R.style.HotCommentUserName)
        val contentSpan = TextAppearanceSpan(context, R.style.HotCommentContent)

        sps.append(contentText)
        // Example: user Ann with content hi gives Ann: hi. The name style covers [0, 4), which is
        // Ann: without the trailing space, and the content style covers [5, 7), so the space gets
        // neither style.
        sps.setSpan(userNameSpan, 0, authorText.length - 1, flag)
        sps.setSpan(contentSpan, authorText.length, contentText.length, flag)

        hotCommentContentView?.text = sps
        return true
    }

    /**
     * Falls back from the view's resources to the holder context's, then to the application's.
     */
    private fun getResourcesFor(view: View?): Resources = view?.resources ?: context?.resources
            ?: BaseApplication.getInst().resources

    /** 有文章数据绑定的时候   */
    override fun onArticleBound(cellRef: FeedItem) {
        // Reads currentArticle rather than the cellRef argument.
        if (bindHotComment(currentArticle)) {
            ViewUtils.setVisibility(hotCommentView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(hotCommentView, View.GONE)
        }

        // The count is formatted by CountFormatter, and the listener is attached again on every
        // bind.
        commentCountView?.text = CountFormatter.format(context, currentArticle.mCommentCount)
        commentCountView?.setOnClickListener(clickListener2)
    }

    override fun onSaveClick(cellRef: FeedItem) {
        // The third argument is true only when the view type is 10.
        headView?.bindData(cellRef.article, true, viewType2 == 10)
        headView?.bindViewHolder(this, viewType2)
    }

    override fun setQuickClickMode(allow: Boolean) {
        // After the base class applies the mode, cell clicks are rebound for the opinion layout,
        // including the editing cover view.
        super.setQuickClickMode(allow)
        OpinionBodyFactory.bindCellClick(allow, coverForEditingView, commonLayoutInfo.root, actionHandler, this.article)
    }
}
