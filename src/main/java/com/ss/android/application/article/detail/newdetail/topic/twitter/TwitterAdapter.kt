/*
 * Holds the tweet list for the horizontal module and binds each tweet to a TopicTwitterViewHolder.
 * bindPresenter stores the presenter and statistics helper. setData replaces the whole list and
 * redraws every row.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicTweet
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.topic.contract.ModulePresenter

class TwitterAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var presenter: ModulePresenter? = null
    private var eventParamHelper: EventParamHelper? = null
    private val data = arrayListOf<TopicTweet>()

    /**
     * Each holder receives the helper that is current when it is created. bindPresenter must
     * therefore run before the first rows are created, or those holders get null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopicTwitterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.topic_twitter_item_layout, parent, false),
            eventParamHelper)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds TopicTwitterViewHolder.
        val viewHolder = holder as TopicTwitterViewHolder
        val twitter = data[position]
        viewHolder.bind(twitter)
    }

    fun bindPresenter(presenter: ModulePresenter, srcEvent: EventParamHelper) {
        this.presenter = presenter
        this.eventParamHelper = srcEvent
    }

    fun setData(newData: List<TopicTweet>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
