/*
 * A topic-page module that lists vote rows in a vertical RecyclerView backed by VoteAdapter, with
 * VoteDividerDecoration drawing separators. Construction inflates the layout and wires the list
 * once. bind turns the module's votes into items through TopicVoteHelper and then either hides the
 * whole module or fills the header. When it shows the module, it also hands the presenter's topic
 * id and name to the adapter before setting the items, because the vote action rows read those
 * adapter fields for statistics.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicVoteView(context: Context,
                    attrs: AttributeSet? = null,
                    defStyle: Int = 0) : AbsTopicModuleView(context, attrs, defStyle) {
    private var mRecyclerView: RecyclerView? = null
    private var mHeaderText: SSTextView? = null

    private var mAdapter: VoteAdapter? = null

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.topic_vote_layout, this)
        // Replaces any layout params set earlier with full width and content-wrapping height.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT)
        mRecyclerView = findViewById(R.id.vote_recycle_view)
        mHeaderText = findViewById(R.id.topic_vote_header_text)

        mRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = VoteAdapter()
        mRecyclerView?.adapter = mAdapter
        // Draws thin lines under rows of selected view types only.
        mRecyclerView?.addItemDecoration(VoteDividerDecoration(context))
    }

    override fun bind(module: TopicModule, presenter: ModulePresenter) {
        val items = TopicVoteHelper.convertEntityToItems(module.votes)
        // A null or empty list hides the module. The header and adapter are left as they were, so
        // earlier content stays behind the hidden view.
        if (items.isNullOrEmpty()) {
            ViewUtils.updateVisibility(this, View.GONE)
        } else {
            mHeaderText?.text = module.name
            // The topic id goes into voteId and the topic name into enterFrom. They are set before
            // setItems so that every holder bound by the refresh sees them.
            mAdapter?.voteId = presenter.getTopicId()
            mAdapter?.enterFrom = presenter.getTopicName()
            ViewUtils.updateVisibility(this, View.VISIBLE)
            mAdapter?.setItems(items)
        }
    }
}
