package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.bytedance.router.Router
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.opinion.ugc.OpinionPostModels
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Comment and repost texts: builds the coloured, clickable text of a comment from its rich spans
 * (1 @user, 2 topic, else a link), binds it to its view, and builds the arguments that the comment
 * list and the repost bottom bar read.
 */
class CommentRepostHelper {
    companion object {
        const val KEY_GROUP_ID = "group_id"
        const val KEY_ITEM_ID = "item_id"
        const val KEY_AGGR_TYPE = "aggr_type"
        const val KEY_REPOST_DATA = "repost_data_args"

        /** Spans whose range lies outside the text are skipped. */
        @JvmStatic
        fun buildRichContent(text: String?, spans: List<RichSpan.RichSpanItem>?, color: Int): CharSequence {
            val content = text ?: ""
            if (spans.isNullOrEmpty()) return content
            val builder = SpannableStringBuilder(content)
            for (item in spans) {
                val end = item.start + item.length
                if (item.start < 0 || item.length <= 0 || end > content.length) continue
                builder.setSpan(ForegroundColorSpan(color), item.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(SpanClick(item), item.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        @JvmStatic
        fun buildContent(text: String?, spans: List<RichSpan.RichSpanItem>?, color: Int) = buildRichContent(text, spans, color)

        @JvmStatic
        fun makeRichContent(text: String?, spans: List<RichSpan.RichSpanItem>?, color: Int) = buildRichContent(text, spans, color)

        /**
         * With rich content, a tap on a span runs that span and any other tap goes on to the item
         * view; without, the text view only passes its taps on. The event source (an
         * EventParamHelper) goes with the topic clicks.
         */
        @JvmStatic
        fun bindContentView(textView: TextView?, itemView: View?, hasRichContent: Boolean, eventSource: Any?) {
            textView ?: return
            textView.setTag(R.id.comment_rich_content_event_source, eventSource)
            textView.setOnTouchListener(if (hasRichContent) SpanTouchListener else null)
            textView.setOnClickListener(if (itemView != null) View.OnClickListener { itemView.performClick() } else null)
        }

        @JvmStatic
        fun setupContent(textView: TextView?, itemView: View?, hasRichContent: Boolean, eventSource: Any?) =
            bindContentView(textView, itemView, hasRichContent, eventSource)

        @JvmStatic
        fun bindRichContent(textView: TextView?, itemView: View?, hasRichContent: Boolean, eventSource: Any?) =
            bindContentView(textView, itemView, hasRichContent, eventSource)

        @JvmStatic
        fun bindClickable(textView: TextView?, itemView: View?, hasRichContent: Boolean, eventSource: Any?) =
            bindContentView(textView, itemView, hasRichContent, eventSource)

        /** The text that a repost of the article shows, which its rich spans index into. */
        @JvmStatic
        fun getRepostContent(article: Article?): String = article?.mTitle ?: ""

        @JvmStatic
        fun getTextToRepost(article: Article?): String = getRepostContent(article)

        /** The article's repost data; a repost points its root ids at the reposted article. */
        @JvmStatic
        fun toRepostDataArgs(article: Article): RepostDataArgs {
            val root = article.mRepostArticle ?: article
            return RepostDataArgs(
                root.isVideoDetail(), article.mTitle, article.mAuthorId?.toLongOrNull() ?: 0L,
                article.mGroupId, article.mItemId, root.mGroupId, root.mItemId,
                root.mLargeImage?.mUri, article.mAuthorName, article.mAggrType
            )
        }

        /** Writes the repost data into bundle (a new one when null) and returns it. */
        @JvmStatic
        fun createArguments(bundle: Bundle?, args: RepostDataArgs?): Bundle {
            val out = bundle ?: Bundle()
            args ?: return out
            out.putLong(KEY_GROUP_ID, args.groupId)
            out.putLong(KEY_ITEM_ID, args.itemId)
            out.putInt(KEY_AGGR_TYPE, args.aggrType)
            out.putParcelable(KEY_REPOST_DATA, args)
            return out
        }

        @JvmStatic
        fun createArguments(bundle: Bundle?, article: Article?): Bundle =
            createArguments(bundle, article?.let { toRepostDataArgs(it) })

        @JvmStatic
        fun buildArguments(bundle: Bundle?, article: Article?): Bundle = createArguments(bundle, article)

        @JvmStatic
        fun buildParams(bundle: Bundle?, article: Article?): Bundle = createArguments(bundle, article)

        /**
         * The repost request of [article] with the typed text: the root is the reposted article of
         * a repost, else the article itself; [replyToCommentId] is 0 for a repost of the article.
         * Null for an article without a group id.
         */
        @JvmStatic
        fun convert2Comment(
            repostType: Int, replyToCommentId: Long, text: String,
            rich: MutableList<RichSpan.RichSpanItem>?, article: Article
        ): OpinionPostModels.OpinionRepostRequest? {
            if (article.mGroupId <= 0) return null
            val root = article.mRepostArticle ?: article
            return OpinionPostModels.OpinionRepostRequest(
                rootGid = root.mGroupId, rootItemId = root.mItemId,
                parentGid = article.mGroupId, parentItemId = article.mItemId,
                content = text, richContents = rich, repostType = repostType,
                replyToCommentId = replyToCommentId, forumIds = null, permissions = null
            )
        }

        /** The repost data that createArguments wrote, or null. */
        @JvmStatic
        fun getRepostDataArgs(bundle: Bundle?): RepostDataArgs? = bundle?.getParcelable(KEY_REPOST_DATA)
    }

    private class SpanClick(private val item: RichSpan.RichSpanItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = widget.context
            when (item.type) {
                1 -> Router.buildRoute(context, "//topbuzz/user_profile")
                    .withParam("user_id", item.mentionUserId ?: 0L).open()
                2 -> {
                    val helper = EventParamHelper(
                        widget.getTag(R.id.comment_rich_content_event_source) as? EventParamHelper,
                        CommentRepostHelper::class.java.name
                    )
                    helper.put("topic_id", (item.forumId ?: 0L).toString())
                    helper.put("topic_click_by", "comment")
                    Router.buildRoute(context, "//topbuzz/hashtag_detail")
                        .withParam("forum_id", (item.forumId ?: 0L).toString())
                        .withParams(helper.toBundle(null)).open()
                }
                else -> if (item.link.isNotBlank()) {
                    val intent = Router.buildRoute(context, "//browser_activity").buildIntent()
                    intent.data = android.net.Uri.parse(item.link.trim())
                    context.startActivity(intent)
                }
            }
        }

        override fun updateDrawState(ds: android.text.TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /** A tap on a span is consumed and clicks it on UP; other taps fall through to the view. */
    private object SpanTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val widget = v as? TextView ?: return false
            val text = widget.text as? Spanned ?: return false
            val layout = widget.layout ?: return false
            if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_DOWN) return false
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val spans = text.getSpans(offset, offset, SpanClick::class.java)
            if (spans.isEmpty()) return false
            if (event.action == MotionEvent.ACTION_UP) spans[0].onClick(widget)
            return true
        }
    }
}
