/*
 * Base row holder for topic articles; it builds one locale-aware time formatter per holder and
 * exposes the row view as the impression target.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.app.core.AppData
import com.ss.android.framework.AppContext
import com.ss.android.utils.app.TimeFormatter

abstract class BaseTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val formatter = TimeFormatter(AppContext.context,
            AppData.inst().getLocale())

    /**
     * The cast throws if the inflated row root is not an ImpressionView.
     */
    val impressionView get() = itemView as ImpressionView

    protected fun getFormatter() = formatter

    abstract fun bind(item: CellRef, position: Int, isLast: Boolean)
}
