/*
 * Shows a topic module's articles as a vertical timeline under a header. Construction inflates the
 * layout and wires the RecyclerView to a TimelineAdapter once. bind hides the whole view when the
 * module has no articles. Otherwise it gives the adapter the presenter and a statistics helper
 * tagged with show_part timeline, sets the header and the article list, and makes the view
 * visible.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTimelineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsTopicModuleView(context, attrs, defStyleAttr) {
    private var recyclerView: RecyclerView? = null
    private var adapter: TimelineAdapter? = null
    private var headerText: SSTextView? = null

    init {
        initView()
    }

    private fun initView() {
        ConstraintLayout.inflate(context, R.layout.topic_timeline_layout, this)
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerText = findViewById(R.id.topic_timeline_header_text)
        recyclerView = findViewById(R.id.topic_timeline_list)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = TimelineAdapter(context)
        recyclerView?.adapter = adapter
    }

    override fun bind(module: TopicModule, presenter: ModulePresenter) {
        val timeline = module.articles
        // A null list and an empty list both make this condition true, so both hide the module and
        // leave the adapter's previous data untouched.
        if (timeline?.isEmpty() != false) {
            ViewUtils.setVisibility(this, View.GONE)
            return
        }
        // Each bind builds a new helper from the presenter's statistics event and this class's
        // simple name.
        val eventParamHelper =
            EventParamHelper(presenter.getStatEvent(), TopicTimelineView::class.java.simpleName).apply {
                putParam("show_part", "timeline")
            }
        adapter?.bindPresenter(presenter, eventParamHelper)
        headerText?.text = module.name
        adapter?.setData(module.articles ?: arrayListOf())
        ViewUtils.setVisibility(this, View.VISIBLE)
    }
}
