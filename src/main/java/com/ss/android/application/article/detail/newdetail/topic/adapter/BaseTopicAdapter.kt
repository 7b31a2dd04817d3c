/*
 * Base RecyclerView adapter that adds a per-item hook, which does nothing by default.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseTopicAdapter<Model, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    open fun bindItem(model: Model, position: Int) {}
}
