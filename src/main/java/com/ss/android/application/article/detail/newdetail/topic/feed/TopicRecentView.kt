/*
 * Shows one topic module as a titled vertical list of feed cards. The layout is inflated at
 * construction; bind then builds event parameters and a topic-detail presenter from the host
 * fragment, and asks ServiceDelegate for a feed card view. It wires that card view to the
 * RecyclerView and to the fragment, then loads the module's articles. An item decoration, added in
 * bind, changes divider and icon visibility inside each card as it is laid out.
 */
package com.ss.android.application.article.detail.newdetail.topic.feed

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mainpage.BottomTabInfoProvider
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailFragment
import com.ss.android.application.article.detail.newdetail.topic.refactor.AbsTopicModuleView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModule
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.LifecycleHost
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.UIUtils
import java.lang.ref.WeakReference

class TopicRecentView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AbsTopicModuleView(context, attrs, defStyleAttr) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: SSTextView
    /**
     * Null until bind gets a feed card view; the decoration reads its articles to find the last
     * card.
     */
    private var adapter: FeedCardView? = null
    private lateinit var listContext: TopicDetailPresenter

    /**
     * Runs before the dividerHeight, sideMargin and itemDecoration initializers below, so initView
     * must not use those properties.
     */
    init {
        initView()
    }

    private fun initView() {
        val root = inflate(context, R.layout.topic_detail_recent_view, this)
        recyclerView = root.findViewById(R.id.topic_recent_list)
        titleView = root.findViewById(R.id.topic_recent_header_text)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Expects presenter.getFragment() to be a TopicDetailFragment, and the cast throws otherwise.
     * If ServiceDelegate returns no feed card view, bind stops here, leaving the list without an
     * adapter and the title unset.
     */
    override fun bind(data: TopicModule, presenter: ModulePresenter) {
        val fragment = presenter.getFragment() as TopicDetailFragment
        val helper = fragment.eventParamHelper
        // A child of the fragment's helper gets the two topic-detail entries below and goes to
        // both the presenter and the feed card view.
        val detailHelper = EventParamHelper(helper, TopicRecentView::class.java.simpleName)
        detailHelper.put("is_in_topic_detail", true)
        detailHelper.put("enter_from", "topic_detail_page")
        listContext = TopicDetailPresenter(fragment, detailHelper)
        val feedCardView = ServiceDelegate.createFeedCardView(BaseApplication.getInst(), listContext, rootView, fragment, 16, detailHelper)
                ?: return
        adapter = feedCardView

        // The category is looked up only when the helper yields a tab id; the category name falls
        // back to the one BottomTabInfoProvider gives for that tab.
        val category = detailHelper.getInt("bottom_tab_id", 0)?.let { tabId ->
            val categoryName = detailHelper.getString("category_name", BottomTabInfoProvider.getCategoryName(tabId))
            CategoryManager.getInstance(BaseApplication.getInst()).getCategoryItem(categoryName, tabId)
        }
        category?.let {
            adapter?.setCategory(it)
        }

        adapter?.bindRecyclerView(recyclerView)

        listContext.articleAdapter = adapter

        // Registers the card view with the fragment, passing the presenter as its LifecycleHost.
        fragment.addItemAndPlayer(feedCardView, listContext as LifecycleHost)
        recyclerView.adapter = feedCardView.listAdapter

        recyclerView.addItemDecoration(itemDecoration)

        data.articles?.let { list ->
            feedCardView.setArticles(list)
        }

        titleView.text = data.name
        // Held weakly so the card view does not keep this view alive.
        feedCardView.setViewReference(WeakReference(this))
        feedCardView.isLoading = true
    }

    /**
     * Both sizes are converted to pixels from 1 dp and 16 dp, and are used only for the bottom
     * divider of KOL cards.
     */
    private val dividerHeight = UIUtils.dpToPx(1, BaseApplication.getInst()).toInt()
    private val sideMargin = UIUtils.dpToPx(16, BaseApplication.getInst()).toInt()
    /**
     * Sets no offsets, so outRect stays as given; it only changes the visibility and size of views
     * inside each card.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            val itemPos = parent.getChildAdapterPosition(view)
            // The view of a removed item gets -1 from getChildAdapterPosition.
            if (itemPos < 0 || itemPos == -1 || state.itemCount <= 0) {
                return
            }

            // Counts articles, not adapter rows; each --itemCount check below compares the
            // position with the last article index, so with 5 articles position 4 is the last
            // card.
            var itemCount = adapter?.articles?.size ?: 0
            // Cards whose root is not a ViewGroup, or has no children, are left unchanged.
            val viewGroup = view as? ViewGroup ?: return
            val viewCount = viewGroup.childCount
            if (viewCount <= 0) {
                return
            }

            val article = adapter?.articles?.getOrNull(itemPos)?.article
            if (article != null && article.isKOL()) {
                // hide the icon in kol card
                viewGroup.findViewById<SSImageView>(R.id.opinion_pop_icon)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                viewGroup.findViewById<View>(R.id.divider_above_opinion_info_view)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                viewGroup.findViewById<View>(R.id.opinion_top_divider)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                // The bottom divider is hidden under the last card; on other cards it is shown
                // dividerHeight tall with sideMargin on the left and right.
                viewGroup.findViewById<View>(R.id.opinion_bottom_divider)?.run {
                    if (itemPos == --itemCount) {
                        ViewUtils.setViewVisibility(this, View.GONE)
                    } else {
                        ViewUtils.setViewVisibility(this, View.VISIBLE)
                        ViewUtils.updateLayout(this, -3, dividerHeight)
                        ViewUtils.setMargin(this, sideMargin, 0, sideMargin, 0)
                    }
                }
            } else {
                // process the bottom divider for NOT kol
                val last = viewCount - 1
                // Only a last child with the feed_cell_bottom_divider id counts as the card's
                // divider; other layouts keep theirs untouched.
                val lastChild = viewGroup.getChildAt(last)
                if (lastChild != null && lastChild.id == R.id.feed_cell_bottom_divider) {
                    if (itemPos == --itemCount) {
                        ViewUtils.setViewVisibility(lastChild, View.GONE)
                    } else {
                        ViewUtils.setViewVisibility(lastChild, View.VISIBLE)
                    }
                }
                // These two views are hidden on every non-KOL card, whatever its position.
                viewGroup.findViewById<View>(R.id.info_pop_icon)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
                viewGroup.findViewById<View>(R.id.info_topBuzz_topic_entrance)?.let { ViewUtils.setViewVisibility(it, View.GONE) }
            }
        }
    }

}
