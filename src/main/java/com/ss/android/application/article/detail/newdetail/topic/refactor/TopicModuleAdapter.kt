/*
 * Feeds a RecyclerView with topic modules, one row per module. setItems replaces the whole list,
 * and each row's view type is its module's viewType. createModuleHolder maps that type to a module
 * view and holder, with unknown types falling back to the recent-feed view, and binding hands the
 * module and the shared presenter to the holder. Modules can later be removed by view type, or
 * emptied by dropping articles whose source or author id equals a given id. Each removal also
 * refreshes the neighbouring rows.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.adapter.BaseTopicAdapter
import com.ss.android.application.article.detail.newdetail.topic.feed.TopicRecentView
import com.ss.android.application.article.detail.newdetail.topic.header.TopicHeaderView
import com.ss.android.application.article.detail.newdetail.topic.timeline.TopicTimelineView
import com.ss.android.application.article.detail.newdetail.topic.twitter.TopicTwitterView
import com.ss.android.application.article.detail.newdetail.topic.vote.TopicVoteView
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.topbuzz.topic.contract.TopicListView

open class TopicModuleAdapter(private val presenter: ModulePresenter) : BaseTopicAdapter<TopicModule, RecyclerView.ViewHolder>(), TopicListView {
    override fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> = this

    private val modules = ArrayList<TopicModule>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createModuleHolder(parent, viewType)
    }

    /**
     * Open so subclasses can change the mapping; types 0 and 1 both use TopicRecentView but with
     * different holders.
     */
    open fun createModuleHolder(parent: ViewGroup, viewType: Int): TopicModuleViewHolder {
        return when (viewType) {
            0 -> {
                ArticleModuleHolder(TopicRecentView(parent.context))
            }
            1 -> {
                TopicRecentViewHolder(TopicRecentView(parent.context))
            }
            2 -> {
                VoteModuleHolder(TopicVoteView(parent.context))
            }
            3 -> {
                TopicTimelineViewHolder(TopicTimelineView(parent.context))
            }
            4 -> {
                EntityModuleHolder(TopicTwitterView(parent.context))
            }
            5 -> {
                TopicHeaderViewHolder(TopicHeaderView(parent.context, presenter))
            }
            else -> TopicRecentViewHolder(TopicRecentView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindModule(holder as TopicModuleViewHolder, position)
    }

    open fun bindModule(holder: TopicModuleViewHolder, position: Int) {
        holder.bind(modules[position], presenter)
    }

    override fun getItemViewType(position: Int): Int {
        return modules[position].viewType
    }

    override fun getItemCount(): Int {
        return modules.size
    }

    override fun setItems(data: List<TopicModule>) {
        modules.clear()
        modules.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Removes the first module whose viewType matches.
     */
    open fun removeByType(viewType: Int) {
        var modulePos = -1
        for (module in modules) {
            modulePos++
            if (module.viewType == viewType) {
                break
            }
        }
        removeModuleAt(modulePos)
    }

    private fun removeModuleAt(modulePos: Int) {
        modules.removeAt(modulePos)
        // The removal is announced first, so the rows refreshed below are counted against the list
        // that is left.
        notifyItemRemoved(modulePos)
        val totalCount = modules.size
        // With 4 modules, removing index 3 leaves 3 rows, so row 2 is refreshed. Removing index 1
        // leaves 3 rows, so notifyItemRangeChanged(0, 3) is called.
        if (totalCount == modulePos) {
            // the removed item was the last one, refresh the one before it
            notifyItemChanged(Math.max(0, modulePos - 1), true)
        } else {
            // the later items should be laid out again
            notifyItemRangeChanged(Math.max(0, modulePos - 1), totalCount - Math.max(0, modulePos - 1))
        }
    }

    /**
     * Filters articles in modules of types 0, 1 and 3, dropping each item whose source id, or else
     * its author id parsed as a number, equals topicId; items with neither id compare as -1.
     */
    override fun setTopicId(topicId: Long) {
        modules.forEach { module ->
            when (module.viewType) {
                0, 1, 3 -> {
                    module.articles?.let { list ->
                        list.removeAll(list.asSequence().filter { item ->
                            val uid = item.article?.subscribeItem?.sourceId ?: item.article?.authorId?.toLongOrNull()
                            (uid ?: -1L) == topicId
                        }.toList())
                        // An emptied module is removed and the whole pass restarts, returning at
                        // once, because modules can't change while forEach is iterating it;
                        // modules already filtered find nothing more to drop.
                        if (list.isEmpty()) {
                            removeModuleAt(modules.indexOfFirst { it === module }) // remove ModuleView when not having content.
                            setTopicId(topicId)
                            return
                        }
                    }
                }
            }
        }
    }
}
