/*
 * Draws the action row (like, comment, share) under an opinion feed card, with an optional hot
 * comment below it, and passes taps on to a list callback. `bind` saves the holder, item and
 * callback, then goes through the article's `bottomActions` to set each action's count, icon and
 * colors. List style 20 gets light icons and hides the divider; every other style shows the hot
 * comment instead. The hot comment layout is inflated from a `ViewStub` the first time it is
 * needed, and its child views are cached in fields. `onClick` picks a handler by which view was
 * tapped, and each handler calls the `ArticleActionCallback` saved by `bind`, so taps do nothing
 * until `bind` has run.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.article.feed.LargeImageFeedHolder
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ViewUtils

class OpinionFeedInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        /**
         * The value of `mListStyle` that selects the immersive colors and light icons, and that
         * swaps the hot comment for a hidden divider.
         */
        private const val LIST_STYLE_TIKTOK = 20
    }

    private val mTopView: View
    /**
     * Copied from `holder.position` in `bind` and only ever compared with `LIST_STYLE_TIKTOK`.
     */
    private var mListStyle: Int = 0
    private val mLikeItem: SimpleDetailActionItemView
    private val mCommentItem: SimpleDetailActionItemView
    private val mShareItem: SimpleDetailActionItemView
    private val mTopCommentViewStub: ViewStub
    private val mOpinionFeedInfoViewDivider: View
    /**
     * Null until the first hot comment is bound. A `ViewStub` can be inflated only once, so later
     * binds reuse this view and the three cached child views below it.
     */
    private var mTopCommentView: View? = null
    private var mHotCommentDigItem: SimpleDetailActionItemView? = null
    private var mHotCommentContent: BaseRichContentTextView? = null
    private var mHotCommentArea: View? = null

    /**
     * These three are set by `bind` and handed back to the callback by the click handlers. While
     * `mListContext` is null, the safe calls make every click do nothing.
     */
    private var mCellRef: FeedItem? = null
    private var mViewHolder: LargeImageFeedHolder? = null
    private var mListContext: ArticleActionCallback? = null

    init {
        // `View.inflate` with a non-null root attaches the layout to this view and returns the
        // root, so `mTopView` is this view itself.
        mTopView = View.inflate(getContext(), R.layout.opinion_feed_info_view, this)
        mLikeItem = mTopView.findViewById(R.id.opinion_feed_info_dig_item_opt)
        mCommentItem = mTopView.findViewById(R.id.opinion_feed_info_comment_item_opt)
        mShareItem = mTopView.findViewById(R.id.opinion_feed_info_share_item_opt)
        mTopCommentViewStub = mTopView.findViewById(R.id.opinion_top_comment_view_stub)
        mOpinionFeedInfoViewDivider = mTopView.findViewById(R.id.divider_above_opinion_info_view)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mLikeItem.setOnClickListener(this)
        mCommentItem.setOnClickListener(this)
        mShareItem.setOnClickListener(this)
    }

    /**
     * The selected state drives the icon and color state lists for liked versus not liked. Icons
     * and colors change only for the immersive style; other styles keep whatever the item already
     * has.
     */
    private fun updateLikeItem(listMode: Int, isDigg: Boolean) {
        mLikeItem.isSelected = isDigg
        if (listMode == LIST_STYLE_TIKTOK) {
            mLikeItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
            mLikeItem.setIconResources(R.drawable.vector_feed_toolbar_like_light, R.drawable.vector_feed_toolbar_like1)
        }
    }

    fun bind(holder: LargeImageFeedHolder, card: FeedItem, listContext: ArticleActionCallback) {
        // Setting the same listener again is harmless, so calling this on every bind keeps the
        // three action items wired up after reuse.
        bindClickListeners()
        mViewHolder = holder
        mCellRef = card
        mListContext = listContext
        val article = card.article

        mListStyle = holder.position
        if (article != null) {
            // Each known action string runs its own binder, and unknown strings are skipped. An
            // item whose action is absent keeps whatever state an earlier bind gave it.
            article.bottomActions?.forEach {
                when (it) {
                    "share-no-count", "share" -> {
                        bindShareAction(article, mListStyle)
                    }
                    "digg" -> {
                        updateLikeItem(mListStyle, article.mUserDigg)
                        setActionCount(mLikeItem, article.mDiggCount.toLong(), R.string.action_forall_digg_empty)
                    }
                    "comment" -> {
                        bindCommentAction(article, mListStyle)
                    }
                }
            }
        }

        if (mListStyle != LIST_STYLE_TIKTOK) {
            bindHotComment(article)
        } else {
            // In the immersive style the hot comment is not bound at all; only the divider is
            // hidden.
            ViewUtils.setVisibility(mOpinionFeedInfoViewDivider, View.GONE)
        }
    }

    private fun bindShareAction(article: Article, mListStyle: Int) {
        // The "share-no-count" marker forces a count of zero, which `setActionCount` shows as the
        // share label. Otherwise the counts add up: for example, 3 shares plus 2 reposts shows as
        // 5.
        val shareCount = if (article.bottomActions.contains("share-no-count")) {
            0
        } else {
            article.mShareCount + article.mRepostCount
        }
        setActionCount(mShareItem, shareCount.toLong(), R.string.share)
        if (mListStyle == LIST_STYLE_TIKTOK) {
            mShareItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
            mShareItem.icon?.setImageDrawable(
                VectorDrawableCompat.create(
                    mShareItem.context.resources,
                    R.drawable.vector_share_light,
                    null
                )
            )
        }
    }

    private fun bindCommentAction(article: Article, mListStyle: Int) {
        // When the article has action control, commenting is blocked: the item shows a block icon,
        // hides its count text and is disabled, so it takes no clicks.
        if (article.hasActionControl()) {
            ViewUtils.setVisibility(mCommentItem, View.VISIBLE)
            mCommentItem.icon?.setImageDrawable(
                VectorDrawableCompat.create(
                    mCommentItem.context.resources,
                    R.drawable.vector_feed_toolbar_comment_block,
                    null
                )
            )
            ViewUtils.setVisibility(mCommentItem.textView, View.GONE)
            mCommentItem.isEnabled = false
        } else {
            // Visibility, icon, text visibility and enabled state are all set again here because a
            // reused view may still carry the blocked state.
            ViewUtils.setVisibility(mCommentItem, View.VISIBLE)
            mCommentItem.icon?.setImageDrawable(
                VectorDrawableCompat.create(
                    mCommentItem.context.resources,
                    R.drawable.vector_opinion_feed_toolbar_comment,
                    null
                )
            )
            ViewUtils.setVisibility(mCommentItem.textView, View.VISIBLE)
            mCommentItem.isEnabled = true
            setActionCount(mCommentItem, article.mCommentCount.toLong(), R.string.action_forall_comment_empty)
            // The light icon is set after the default icon, so in the immersive style it replaces
            // the default.
            if (mListStyle == LIST_STYLE_TIKTOK) {
                mCommentItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
                mCommentItem.icon?.setImageDrawable(
                    VectorDrawableCompat.create(
                        mCommentItem.context.resources,
                        R.drawable.vector_feed_toolbar_comment_light,
                        null
                    )
                )
            }
        }
    }

    // Shows the first hot comment under the action bar; returns whether one was bound.
    private fun bindHotComment(article: Article?): Boolean {
        // The hot comment view is hidden first so that a reused view without a hot comment shows
        // nothing stale; it is made visible again only when a comment is found.
        mTopCommentView?.visibility = View.GONE
        if (article == null) return false
        // Takes the first non-null entry. A null list, an empty list or a list of only nulls
        // returns false.
        val hotComment = article.mGodCommentList?.firstOrNull { it != null } ?: return false
        if (mTopCommentView == null) {
            mTopCommentView = mTopCommentViewStub.inflate()
        }
        mTopCommentView?.let {
            it.visibility = View.VISIBLE
            if (mHotCommentContent == null) {
                mHotCommentContent = it.findViewById(R.id.hot_comment_content)
            }
            if (mHotCommentArea == null) {
                mHotCommentArea = it.findViewById(R.id.hot_comment_area)
            }
            if (mHotCommentDigItem == null) {
                mHotCommentDigItem = it.findViewById(R.id.hot_comment_dig_view)
            }

            // This plain text is replaced further down by the styled text, which includes the user
            // name.
            mHotCommentContent?.setText(hotComment.mContent)
            mHotCommentDigItem?.setOnClickListener(this)
            mHotCommentArea?.setOnClickListener(this)

            mHotCommentDigItem?.setDiggState(hotComment.mUserDigg, true)
            mHotCommentDigItem?.text = hotComment.mDiggCount.toString()

            // For a user name "ab" and content "hi", the text is "ab: hi": the name style covers
            // characters 0 to 4 and the content style covers 4 to 6.
            val usernameWithSemicolon = hotComment.mUserName + ": "
            val completeComment = usernameWithSemicolon + hotComment.mContent
            val contentSpan = SpannableStringBuilder()
            val userNameSpan = TextAppearanceSpan(context, R.style.HotCommentUserName)
            val commentContentSpan = TextAppearanceSpan(context, R.style.HotCommentContent)

            contentSpan.append(completeComment)
            // With `SPAN_INCLUSIVE_EXCLUSIVE`, text inserted at the start of a span takes that
            // span's style, while text inserted at its end does not.
            contentSpan.setSpan(userNameSpan, 0, usernameWithSemicolon.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            contentSpan.setSpan(
                commentContentSpan,
                usernameWithSemicolon.length,
                completeComment.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            mHotCommentContent?.text = contentSpan
            return true
        }

        return false
    }

    override fun onClick(v: View) {
        // `View` does not override `equals`, so each branch matches by identity. A hot comment
        // field that is still null never matches, because `v` is non-null.
        when (v) {
            mLikeItem -> {
                onLikeClicked(v)
            }
            mShareItem -> {
                onShareClicked(v)
            }
            mCommentItem -> {
                onCommentClicked(v)
            }
            mHotCommentDigItem -> {
                onHotCommentDigClicked(v)
            }
            mHotCommentArea -> {
                // The tag marks the tap as coming from the top comment area; after that it takes
                // the same path as the comment button.
                v.setTag(R.id.view_top_comment, "top_comment")
                onCommentClicked(v)
            }
        }
    }

    /**
     * A count above zero is shown formatted by `CountFormatter`. Zero or a negative count shows
     * the `emptyText` string, which is also set as the item's zero placeholder. The view is always
     * made visible.
     */
    private fun setActionCount(view: SimpleDetailActionItemView, count: Long, emptyText: Int) {
        ViewUtils.setVisibility(view, View.VISIBLE)
        if (count > 0) {
            view.text = CountFormatter.formatCount(count)
            return
        }
        val res = resources
        view.setZeroPlaceholder(res.getString(emptyText))
        view.text = res.getString(emptyText)
    }

    private fun onLikeClicked(v: View) {
        if (v !== mLikeItem) return
        // The guard above means `v === mLikeItem` is always true when this line runs.
        mListContext?.consumeTopBuzzAction(mViewHolder, mCellRef, mLikeItem, null, v === mLikeItem, false);
    }

    private fun onShareClicked(v: View) {
        // Share is sent through `onItemLongPressed`, with a share button id chosen by list style:
        // `videoList` for the immersive style and `channel` for every other.
        mListContext?.onItemLongPressed(
            mCellRef,
            v,
            if (mListStyle == LIST_STYLE_TIKTOK) {
                EventUtils.ShareButtonIds.videoList
            } else {
                EventUtils.ShareButtonIds.channel
            }
        )
    }

    private fun onCommentClicked(v: View) {
        mListContext?.setItemSelected(mCellRef, v, true)
    }

    private fun onHotCommentDigClicked(v: View) {
        // The hot comment like is sent through `canInteract` with the saved holder and item, the
        // tapped view and fixed flags.
        mListContext?.canInteract(
            mViewHolder,
            mCellRef,
            v,
            null,
            true,
            false
        )
    }
}
