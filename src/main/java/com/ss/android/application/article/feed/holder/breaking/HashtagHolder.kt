/*
 * Renders a feed card with a title, up to six hashtag chips and, when the item carries more than
 * six hashtags, a "view more" button that opens a full hashtag list page. bindView looks up the
 * child views once and registers the holder for subscription changes. bindItem then fills those
 * views for each item and passes the list to renderHashtags, which rebuilds the chips and hooks an
 * attach listener. That listener sends one topic impression for the first hashtag per attach,
 * using the attached flag that detach and onReset clear. Subscription changes are written back
 * into the stored item's hashtags; onUnbind drops the subscription listener.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator
import com.google.android.flexbox.FlexboxLayout
import com.ss.android.application.app.core.route.helper.RouteOpener
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.topic.stats.EnterTopicRecommendDetailEvent
import com.ss.android.application.app.topic.stats.TopicImpressionEvent
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import com.ss.android.uilib.utils.ViewUtils
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * bindView must run before bindItem, because the lateinit views it assigns are read on every bind.
 */
class HashtagHolder(parent: ViewGroup,
                    context: Context,
                    listAdapter: FeedCardView,
                    val listContext: ArticleActionCallback,
                    val helper: EventParamHelper)
    : BaseFeedHolder(parent, context, listAdapter, listContext, helper), SubscribeListener, RecyclerItemCallback,
        RecyclerItemLifecycle {

    // lateinit variables
    private lateinit var hashtagTitleText: SSTextView
    private lateinit var hashtagsWrapper: FlexboxLayout
    private lateinit var viewMoreText: SSTextView
    private lateinit var viewMoreGroup: Group
    private lateinit var viewMoreBtn: View

    // internal
    private var article: FeedItem? = null
    /**
     * Created once and reused on every render, so removing it before adding it again keeps a
     * single registration on itemView.
     */
    private var attachListener: View.OnAttachStateChangeListener? = null
    /**
     * Set when an attach callback runs; cleared by detach and by onReset so a later attach can
     * report again.
     */
    private var attached:Boolean = false

    override fun getLayoutId(): Int = JpAwareLayoutIds.hashtagsCardLayout

    override fun bindView(topView: View, eventParamHelper: EventParamHelper?) {
        hashtagTitleText = topView.findViewById(R.id.hashtag_title)
        hashtagsWrapper = topView.findViewById(R.id.hashtags_flexbox)
        viewMoreText = topView.findViewById(R.id.text_view_more)
        viewMoreGroup = topView.findViewById(R.id.group_view_more)
        viewMoreBtn = topView.findViewById(R.id.btn_view_more)

        // Paired with removeListener in onUnbind, so each bindView registration has a matching
        // removal.
        SubscribeServiceLocator.getManager().addListener(this)
    }

    override fun bindItem(item: FeedItem?, position: Int, flingFlag: AtomicBoolean) {
        article = item
        hashtagTitleText.text = item?.title
        val hashtags = item?.hashtags
        if (hashtags != null && hashtags.size > 0) {
            renderHashtags(hashtags, item)

            // Uses the same limit of six as renderHashtags: with 9 hashtags, six chips are shown
            // and the label is formatted with 9.
            if (hashtags.size > 6) { // we have to set the click listener
                ViewUtils.setVisible(viewMoreGroup, true)
                val string = context.getString(R.string.hashtag_view_more)
                viewMoreText.text = String.format(string, hashtags.size)
                // The listener is replaced on each bind so it captures the current item; clicks
                // within 2000 ms of the previous one are debounced.
                viewMoreBtn.setOnClickListener(object : DebouncedClickListener(2000L) {
                    override fun doClick(v: View?) {
                        val map = HashMap<String, Any?>()
                        map["title"] = item?.title
                        // Passes every hashtag, not only the six shown as chips.
                        map["items"] = item?.hashtags?.map { it.toJson2() }
                        // Falls back to "0" when the helper has no category_name.
                        map["channel_id"] = helper.getParam("category_name", "0")

                        RouteOpener.open(context, "/HashtagListPage", map)

                        val event = EnterTopicRecommendDetailEvent(helper)
                        event.setEnterFrom("recommend_card")
                        event.setRecommendListName(item?.title)
                        StatisticSender.send(event)
                    }

                })
            } else {
                ViewUtils.setVisible(viewMoreGroup, false)
            }
        } else {
            // Clears chips left from an earlier item in this recycled view; the title is still set
            // from the item above.
            hashtagsWrapper.removeAllViews()
            ViewUtils.setVisible(viewMoreGroup, false)
        }
    }

    private fun renderHashtags(list:ArrayList<HashtagInfo>, item: FeedItem?) {
        hashtagsWrapper.removeAllViews()

        // The loop visits every entry but adds chips only for the first six, and each chip's index
        // becomes the click position.
        for ((index, hashInfo) in list.withIndex()) {
            if (index < 6) { // show at most 6 hashtags
                val view = HashtagCardView(context, itemView as ViewGroup, hashInfo).getView()
                view.setOnClickListener(HashtagClickListener(index, 2000L, this, item))
                hashtagsWrapper.addView(view)
            }
        }

        // Reached only when the item has at least one hashtag, so an empty card never hooks the
        // impression listener.
        ensureAttachListener()
    }

    override fun onUnbind() {
        SubscribeServiceLocator.getManager().removeListener(this)
    }

    override fun onHidden() {
        // noop
    }

    /**
     * Lets the next attach after a reset send a fresh impression.
     */
    override fun onReset() {
        attached = false
    }

    private fun ensureAttachListener() {
        if (attachListener == null) {
            attachListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (attached) return
                    attached = true

                    // If no non-null hashtag exists, the flag stays set and no event is sent until
                    // the next detach or reset.
                    val item = article?.hashtags?.firstOrNull { it != null } ?: return
                    val event = TopicImpressionEvent(null)
                    event.setTopicId(item.id.toString())
                    event.setImprId(item.imprId)
                    event.setEnterFrom(listContext.eventParamHelper?.getString("enter_from"))
                    event.setTopicClass(1)
                    event.setImpressionBy("recommend_card")
                    event.setViewTab(listContext.eventParamHelper?.getString("view_tab"))
                    event.setCategoryName(listContext.eventParamHelper?.getString("category_name"))
                    // Cell type is null when no article is bound.
                    event.setCellType(article?.let { it.type.toString() })
                    StatisticSender.send(event)
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    attached = false
                }
            }
        }
        // The attached flag lets only the first attach callback send an impression; the listener is
        // removed before it is registered again on each render, and the flag stays set until detach or resetAttached.
        itemView?.removeOnAttachStateChangeListener(attachListener)
        itemView?.addOnAttachStateChangeListener(attachListener)
    }

    override fun onSubscribeChanged(id: Long, isSubscribe: Boolean, which: Int) {
        // Updates only the first hashtag with a matching id, storing 1 or 0 so later binds read
        // the new state.
        article?.hashtags?.firstOrNull{it.id == id}?.userSubscription = if (isSubscribe) 1 else 0
    }

    /**
     * Reports the chip through the holder's listContext with its position index, debounced by the
     * given delay.
     */
    class HashtagClickListener(val position: Int, delay:Long, val holder: HashtagHolder, val item: FeedItem?): DebouncedClickListener(delay) {
        override fun doClick(v: View?) {
            holder.listContext.reportItem(item, position, "recommend_card")
        }
    }

    companion object
}
