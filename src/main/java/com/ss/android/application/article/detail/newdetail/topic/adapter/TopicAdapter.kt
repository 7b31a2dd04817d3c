/*
 * Shows a list of topic article cells and picks each row's layout by whether its article has a
 * cover image. setData replaces the whole list. bindPresenter must run before rows bind, because
 * binding reports an error and skips any row when no presenter is set. Each bind hands the row to
 * its holder, writes a one-based rank into the shared event parameters and records an impression
 * through the presenter. bindItem sends a cell to the share handler with the same rank parameter.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleHelper
import com.ss.android.application.article.detail.newdetail.topic.TopicImpressions
import com.ss.android.application.article.detail.newdetail.topic.share.TopicShareHandler
import com.ss.android.application.article.detail.newdetail.topic.share.TopicShareHandlerImpl
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.topic.contract.ModulePresenter

open class TopicAdapter(context: Context) : BaseTopicAdapter<CellRef, BaseTopicViewHolder>() {

    private val items = ArrayList<CellRef>()
    private val clickHandler: TopicShareHandler? = TopicShareHandlerImpl(context)
    private var presenter: ModulePresenter? = null
    private var eventParamHelper: EventParamHelper? = null

    fun setData(data: List<CellRef>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Reports when the event parameters are missing but still calls the share handler, which then
     * receives null parameters.
     */
    override fun bindItem(ref: CellRef, position: Int) {
        eventParamHelper?.also {
        } ?: ThrowableReporter.reportThrowable(RuntimeException("mEventParamHelper == null"))

        eventParamHelper?.apply {
            // Rank is one-based: position 0 is written as rank 1.
            put("rank", position + 1)
        }

        clickHandler?.share(eventParamHelper, ref)
    }

    fun bindPresenter(presenter: ModulePresenter, eventParamHelper: EventParamHelper) {
        this.presenter = presenter
        this.eventParamHelper = eventParamHelper
    }

    /**
     * Unknown view types are reported and fall back to the right-image layout. These include the
     * -1 that getItemViewType returns for a missing article.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): BaseTopicViewHolder {
        var inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_RIGHT_IMAGE ->
                TopicRightImageViewHolder(inflater.inflate(
                        R.layout.topic_article_right_image_layout, parent, false), this)
            TYPE_NO_IMAGE ->
                TopicNoImageViewHolder(inflater.inflate(
                        R.layout.topic_article_no_image_layout, parent, false), this)
            else -> {
                ThrowableReporter.reportThrowable(Throwable("Invalid ViewType!"))
                TopicRightImageViewHolder(inflater.inflate(
                        R.layout.topic_article_right_image_layout, parent, false), this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTopicViewHolder {
        return createHolder(parent, viewType)
    }

    open fun bindHolder(holder: BaseTopicViewHolder, position: Int) {
        val item = items[position]
        val currentPresenter = presenter
        val article = item.article
        // A row with no article, or one bound before bindPresenter, is reported and returns
        // without calling the holder's bind.
        if (article == null || currentPresenter == null) {
            ThrowableReporter.reportThrowable(RuntimeException("Not NPE!"))
            return
        }

        // isLast is true only for the final index: with 5 items, only position 4 gets true.
        holder.bind(item, position, position == itemCount - 1)

        // The rank goes into the shared helper just before the impression is built, so the
        // impression carries this row's rank; the next bind overwrites it.
        eventParamHelper?.apply {
            put("rank", position + 1)
        }

        currentPresenter.recordImpression(currentPresenter.getImpressionGroup(),
                TopicImpressions.buildArticleImpression(article, eventParamHelper),
                holder.impressionView)
    }

    override fun onBindViewHolder(holder: BaseTopicViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        items[position].article?.let { article ->
            return if (TopicArticleHelper.getCoverImage(article) == null) {
                TYPE_NO_IMAGE
            } else {
                TYPE_RIGHT_IMAGE
            }
        }
        ThrowableReporter.reportThrowable(Throwable("Article is Null!"))
        return -1
    }

    override fun getItemCount() = items.size

    companion object {
        private const val TYPE_RIGHT_IMAGE = 0
        private const val TYPE_NO_IMAGE = 1
    }
}
