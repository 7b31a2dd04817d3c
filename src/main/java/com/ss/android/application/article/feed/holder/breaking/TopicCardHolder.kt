/*
 * Binds a topic card from the first non-null topic of a feed item. It sets the title, publish
 * time, comment and vote counts, tip text and a rounded background image, and adds a debounced
 * click that reports a label click to the list callback. An attach-state listener is created once
 * and re-added on each bind. It sends one topic impression per attach, guarded by a flag that
 * detach and recycling reset. tryAttachImpression adds topic fields to the impression helper
 * before delegating to the parent. The middle and small subclasses only swap the layout id.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.app.topic.stats.TopicImpressionEvent
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver
import com.ss.android.application.article.feed.view.CornerRadiusHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.AppContext
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter
import java.util.concurrent.atomic.AtomicBoolean

open class TopicCardHolder(
        private val parent: ViewGroup,
        private val context: Context,
        private val listAdapter: ArticleListAdapter,
        val listContext: ArticleActionCallback,
        private val eventParamHelper: EventParamHelper
) : BaseFeedHolder(parent, context, listAdapter, listContext, eventParamHelper), RecyclerItemCallback, RecyclerItemLifecycle {

    private lateinit var topicTitle: SSTextView
    private lateinit var topicTimeView: SSTextView
    private lateinit var topicCommentCount: SSTextView
    /**
     * Read with a safe call, so a layout without this view simply leaves the tip unset.
     */
    private var topicTip: SSTextView? = null
    private lateinit var topicBackground: SSImageView
    private lateinit var topicVoteIcon: SSImageView
    private lateinit var topicVoteCount: TextView
    private var topicBottomInfo: LinearLayout? = null
    /**
     * Item from the last bind that had a topic. The click handler, the impression listener and
     * tryAttachImpression read it at the time they run.
     */
    private var article: FeedItem? = null
    private var attachListener: View.OnAttachStateChangeListener? = null
    /**
     * Ensures one impression per attach. It is reset on detach and in onViewRecycled.
     */
    private var attached = false

    // Single-line titles wrap their content, longer titles take the height given by the layout
    private val titlePreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removed on its first call, so the height is adjusted once per registration.
            topicTitle.viewTreeObserver.removeOnPreDrawListener(this)
            if (topicTitle.lineCount == 1) {
                topicTitle.layoutParams?.let {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    topicTitle.layoutParams = it
                }
            } else {
                topicTitle.layoutParams?.let {
                    it.height = 0
                    topicTitle.layoutParams = it
                }
            }
            // Returning false cancels this draw pass, so the next pass uses the changed layout
            // params.
            return false
        }
    }

    /**
     * Subclasses override this to pick a fixed layout. By default JpAwareLayoutIds chooses one.
     */
    override fun getLayoutId(): Int {
        return JpAwareLayoutIds.topicCardLayout
    }

    /**
     * bindItem reads these lateinit views, so this must run before it or access throws.
     */
    override fun bindView(topView: View, eventParamHelper: EventParamHelper) {
        topicTitle = topView.findViewById(R.id.feed_item_topic_title)
        topicBackground = topView.findViewById(R.id.feed_item_topic_background)
        topicTimeView = topView.findViewById(R.id.feed_item_topic_info_time)
        topicCommentCount = topView.findViewById(R.id.feed_item_topic_info_comment_count)
        topicTip = topView.findViewById(R.id.feed_item_topic_tip)
        topicVoteCount = topView.findViewById(R.id.feed_item_topic_vote_count)
        topicVoteIcon = topView.findViewById(R.id.feed_item_topic_vote_count_icon)
    }

    /**
     * A null item, or one whose topics are null, empty or all null, changes nothing, and the views
     * keep their earlier content.
     */
    override fun bindItem(item: FeedItem?, position: Int, flingFlag: AtomicBoolean) {
        if (item == null) return

        // Null entries are dropped first, so for a list like [null, t] the topic t is bound.
        item.topics?.mapNotNull { info ->
            info?.takeIf { it != null }
        }?.firstOrNull()?.run {
            article = item
            val topicInfo = this
            topicTitle.text = this@run.name.toString()
            if (item.type == 415) {
                topicBottomInfo = itemView.findViewById(R.id.small_type_bottom_info)
            }
            // The time is set only for a positive publish time. Otherwise the text from an earlier
            // bind stays.
            if (topicInfo.lastPublishTime > 0) {
                topicTimeView.text = TimeFormatter(AppContext.application, AppData.inst().locale)
                        .formatPublishTime(context, topicInfo.lastPublishTime)
            }
            topicCommentCount.text = CountFormatter.format(context, topicInfo.commentCount)
            // With zero votes the count text is not rewritten, but the next lines hide both vote
            // views anyway.
            if (topicInfo.voteCount > 0) {
                topicVoteCount.text = CountFormatter.format(context, topicInfo.voteCount)
            }
            val isVoteGroup = topicInfo.voteCount > 0
            ViewUtils.setVisible(topicVoteCount, isVoteGroup)
            ViewUtils.setVisible(topicVoteIcon, isVoteGroup)
            this@TopicCardHolder.topicTip?.text = topicInfo.topicTip
            // Here background resolves to the topic's own background. The image loads when that is
            // null or differs from the model tagged on the view, so rebinding the same background
            // skips the load.
            if (background == null || topicBackground.getTag(R.id.tag_image_info) != topicInfo.background) {
                topicBackground.placeholder(FeedLayoutResolver.getFeedCardPadding())
                // When JpAwareLayoutIds is disabled, only the two top corners get radius 6.
                // Otherwise all four corners get radius 2.
                if (!JpAwareLayoutIds.isEnabled) {
                    topicBackground.setRequestBuilder(ImageRequestBuilder().transform(CornerRadiusHelper.cornerRadii(6, 6,
                            0, 0, BaseApplication.getInst())))
                } else {
                    topicBackground.setRequestBuilder(ImageRequestBuilder().transform(CornerRadiusHelper
                            .uniformRadii(2, BaseApplication.getInst())))
                }
                // The tag is set before loading so the next bind can compare against it.
                topicBackground.setTag(R.id.tag_image_info, topicInfo.background)
                topicBackground.loadModel(topicInfo.background)
            }

            // Repeat taps within the 2000 debounce window are ignored. The article passed on is
            // the field's value at click time.
            itemView?.setOnClickListener(object : DebouncedClickListener(2000) {
                override fun onDebouncedClick(v: View?) {
                    listContext.onLabelClick(article, v, "topic_card")
                }

            })
            // Runs on each successful bind, so the listener sits on the current itemView.
            bindAttachListener()
        }
    }

    /**
     * The listener is created once per holder. Removing before adding keeps a single registration
     * across repeated binds.
     */
    private fun bindAttachListener() {
        if (attachListener == null) {
            attachListener = object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(view: View?) {
                    attached = false
                }

                override fun onViewAttachedToWindow(v: View) {
                    // A second attach without a detach in between sends nothing.
                    if (attached) return
                    attached = true
                    // The topic is read from article when the view attaches, so it reflects the
                    // latest bind.
                    article?.topics?.mapNotNull { it }?.firstOrNull()?.let { it ->
                        val event = TopicImpressionEvent(null)
                        event.setTopicId(it.id.toString())
                        event.setImprId(it.placeholder)
                        event.setEnterFrom(listContext.getEventParamHelper()?.getString("enter_from"))
                        event.setTopicClass(3)
                        event.setImpressionBy("topic_card")
                        event.setViewTab(listContext.getEventParamHelper()?.getString("view_tab"))
                        event.setCategoryName(listContext.getEventParamHelper()?.getString("category_name"))
                        // A null article or type gives a null cell type.
                        event.setCellType(article?.type?.toString())
                        StatisticSender.send(event)
                    }
                }

            }
        }
        itemView?.removeOnAttachStateChangeListener(attachListener)
        itemView?.addOnAttachStateChangeListener(attachListener)
    }

    override fun onShow() {

    }

    override fun onHidden() {

    }

    /**
     * Clearing the flag lets the first attach after reuse send a fresh impression.
     */
    override fun onViewRecycled() {
        attached = false
    }

    /**
     * Adds article_class and, for the first topic, topic_id and impr_id before the parent handles
     * the helper. A null helper gets nothing. Unlike bindItem, this takes the first entry as is,
     * so a null first entry adds no topic fields.
     */
    override fun tryAttachImpression(helper: EventParamHelper?): Boolean {
        helper?.put("article_class", "forum_card")
        article?.topics?.firstOrNull()?.let {
            helper?.put("topic_id", it.id)
            helper?.put("impr_id", it.placeholder)
        }
        return super.tryAttachImpression(helper)
    }
}
