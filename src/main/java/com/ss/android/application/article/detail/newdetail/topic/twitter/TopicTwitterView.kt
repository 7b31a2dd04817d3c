/*
 * Shows a topic module's tweets as a horizontal list and sends a show event each time the module
 * comes into view. A scroll listener is created at construction, registered on attach and removed
 * on detach. bind fills the header and adapter and creates eventParamHelper. Every scroll change
 * reruns checkVisibility, which sends once the module is more than a fifth visible and re-arms
 * after it leaves the parent's bounds.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.topic.stats.TopicFromTwitterShowEvent
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTwitterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsTopicModuleView(context, attrs, defStyleAttr) {
    private val headerText: SSTextView
    private val recyclerView: RecyclerView
    private val adapter: TwitterAdapter
    /**
     * Records whether scrollListener is registered, so repeated attach or detach calls add or
     * remove it only once.
     */
    private var attached = false
    /**
     * This is true once a show event has been sent for the current appearance. It is cleared when
     * the module moves fully above or below its parent, so the next appearance sends again.
     */
    private var impressionSent = false
    private val scrollListener: ViewTreeObserver.OnScrollChangedListener
    /**
     * Only a bind that finds tweets sets this. checkVisibility reads it when sending, so such a
     * bind has to run before any event can be sent.
     */
    private lateinit var eventParamHelper: EventParamHelper

    init {
        View.inflate(context, R.layout.topic_twitter_layout, this)
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerText = findViewById(R.id.topic_twitter_header_text)
        recyclerView = findViewById(R.id.topic_twitter_list)
        adapter = TwitterAdapter()

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // With 3 items, position 0 gets 16 dp left and 5 dp right, position 2 gets 5 dp
                // left and 16 dp right, and position 1 gets 5 dp on both sides. That leaves 10 dp
                // between neighbouring cards. A single item takes only this first branch, so its
                // right inset is 5 dp.
                if (position == 0) {
                    outRect.left = ViewUtils.dpToPx(context, 16).toInt()
                    outRect.right = ViewUtils.dpToPx(context, 5).toInt()
                } else if (position == adapter.itemCount - 1) {
                    outRect.set(
                        ViewUtils.dpToPx(context, 5).toInt(),
                        0,
                        ViewUtils.dpToPx(context, 16).toInt(),
                        0
                    )
                } else {
                    outRect.set(
                        ViewUtils.dpToPx(context, 5).toInt(), 0,
                        ViewUtils.dpToPx(context, 5).toInt(), 0
                    )
                }
            }
        })

        scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                checkVisibility()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerScrollListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterScrollListener()
    }

    override fun bind(module: TopicModule, presenter: ModulePresenter) {
        headerText.text = module.name
        val entities = module.timelines
        // Null and empty lists both hide the module. The header text set above stays either way.
        if (entities?.isEmpty() != false) {
            ViewUtils.setVisibility(this, View.GONE)
            return
        }
        ViewUtils.setVisibility(this, View.VISIBLE)
        eventParamHelper = EventParamHelper(
            presenter.getStatEvent(),
            TopicTwitterView::class.java.simpleName
        ).apply {
            putParam("show_part", "from_twitter")
        }
        adapter.bindPresenter(presenter, eventParamHelper)
        adapter.setData(module.timelines ?: arrayListOf())
    }

    private fun registerScrollListener() {
        if (!attached) {
            attached = true
            viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
    }

    private fun unregisterScrollListener() {
        if (attached) {
            attached = false
            viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    private fun checkVisibility() {
        if (visibility != View.VISIBLE || parent == null) {
            return
        }

        var viewVisible: Boolean
        val parentRect = parent.let { it as View }.let { Rect(0, it.top, it.width, it.bottom) }
        val visibilityRect = Rect()
        // getGlobalVisibleRect returns false when no part of the view is on screen. That case
        // counts as not visible but leaves impressionSent unchanged.
        if (getGlobalVisibleRect(visibilityRect)) {
            val visibleTop = visibilityRect.top
            // Lying wholly above or below the parent's bounds resets impressionSent, so a later
            // return can send a new event.
            if (visibilityRect.bottom <= parentRect.top) {
                impressionSent = false
                viewVisible = false
            } else if (visibleTop >= parentRect.bottom) {
                impressionSent = false
                viewVisible = false
            } else {
                // For a 1000x400 view with 1000x60 visible, the factors are 1.0 and 0.15, and the
                // minimum of 0.15 counts as not visible. With 100 rows visible, the minimum is
                // 0.25 and the view counts as visible.
                val wFactor = visibilityRect.width() * 1.0f / this.width
                val hFactor = visibilityRect.height() * 1.0f / this.height
                viewVisible = Math.min(wFactor, hFactor) > 0.2f
            }
        } else {
            viewVisible = false
        }
        // impressionSent is set before sending, so further scroll callbacks while the module stays
        // in view send nothing.
        if (viewVisible && !impressionSent) {
            impressionSent = true
            val event = TopicFromTwitterShowEvent(eventParamHelper)
            StatisticSender.send(event)
        }
    }
}
