/*
 * Row holder that keeps its module view and forwards each bind to it with the same module and
 * presenter.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.topbuzz.topic.contract.ModulePresenter

abstract class TopicModuleViewHolder(private val moduleView: AbsTopicModuleView) : RecyclerView.ViewHolder(moduleView) {
    open fun bind(data: TopicModule, presenter: ModulePresenter) {
        moduleView.bind(data, presenter)
    }
}
