/*
 * Drives a horizontally scrolling coupon card inside a feed list. initViews must run first: it
 * looks up the child views, sets up the layout manager, item spacing and animator, gets the
 * adapter from createAdapter and wraps the list in a carousel helper. bindData then fills the card
 * from a FeedItem's CouponRefModel extension and registers the swipe listener on that helper.
 * Favor payloads and show, hide and release events are all passed to the same adapter. Dragging
 * the list past its end opens a detail page for the item held in currentRef.
 */
package com.ss.android.application.app.coupon.card

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bytedance.i18n.business.football.service.FootballServiceProxy
import com.bytedance.i18n.business.football.service.FootballViewHelper
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.coupon.data.CouponRefModel
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.detail.FavorEvent
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity4
import com.ss.android.framework.impression.ImpressionManager2
import com.ss.android.topbuzz.feature.contract.CouponCardView
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.carousel.CarouselHelper
import com.ss.android.uilib.carousel.CarouselItemHolder
import com.ss.android.uilib.carousel.CarouselListener
import com.ss.android.uilib.carousel.scroller.RecyclerCarouselScroller
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils

open class CouponCardController(private val context: Context, val listContext: ArticleActionCallback) : ImpressionManager2() {

    lateinit var adapter: CouponCardView

    lateinit var recyclerView: RecyclerView

    lateinit var viewAllView: SSTextView

    lateinit var localMarkView: SSTextView

    private lateinit var lineTop: View

    /**
     * Pixel sizes converted from dp in initViews; they stay zero until then.
     */
    private var firstItemPadding = 0

    private var itemSpacing = 0

    private var lastItemPadding = 0

    /**
     * Last item bound. bindData compares against it with == so that binding the same item again
     * skips all work, and the swipe listener passes it to the detail page.
     */
    private var currentRef: FeedItem? = null

    private val footballService: FootballViewHelper = FootballServiceProxy.getFootballViewHelper()

    private var swipeHelper: CarouselHelper? = null

    private val swipeListener = SwipeListener()

    fun initViews(rootView: View) {
        localMarkView = rootView.findViewById(R.id.coupon_local_mark)
        viewAllView = rootView.findViewById(R.id.coupon_card_text)
        lineTop = rootView.findViewById(R.id.coupon_card_line_top)
        recyclerView = rootView.findViewById(R.id.coupon_card_recycleview)
        firstItemPadding = 16.dpToPx(BaseApplication.getInst()).toInt()
        itemSpacing = 10.dpToPx(BaseApplication.getInst()).toInt()
        lastItemPadding = 6.dpToPx(BaseApplication.getInst()).toInt()

        val layoutMgr = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutMgr)
        // Offsets are chosen by adapter position. The first item gets 16dp left and 10dp right,
        // the last gets 6dp left and 16dp right, and middle items get only 10dp right. With a
        // single item, position 0 matches first, so it takes the first-item offsets.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemAdapter = adapter.listAdapter
                if (itemAdapter != null) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.set(firstItemPadding, 0, itemSpacing, 0)
                    } else if (position == itemAdapter.getItemCount() - 1) {
                        outRect.set(lastItemPadding, 0, firstItemPadding, 0)
                    } else {
                        outRect.set(0, 0, itemSpacing, 0)
                    }
                }
            }
        })
        createAdapter()

        // adapter must already be assigned here, which is why createAdapter runs just above.
        recyclerView.setAdapter(adapter.listAdapter)
        // Zero change duration and disabled change animations let in-place updates, such as favor
        // payloads, redraw an item without a cross-fade.
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0L
        }

        if (animator is SimpleItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }

        footballService.attachToRecyclerView(recyclerView)

        // The carousel helper tracks drags on the list; bindData configures it and attaches
        // swipeListener.
        val scroller = RecyclerCarouselScroller(recyclerView)
        swipeHelper = CarouselHelper(scroller)
    }

    /**
     * Open so subclasses can supply another CouponCardView; an override must assign adapter, since
     * initViews reads it right after.
     */
    open fun createAdapter() {
        this.adapter = ServiceDelegate.createCouponCardView(context, listContext)
    }

    fun bindData(feedItem: FeedItem, groupListAdapter: FeedCardView, ungrouplistposition: Int) {
        if (currentRef == feedItem) return
        currentRef = feedItem
        bindCoupons(feedItem)

        updateLineVisibility(groupListAdapter, ungrouplistposition)

        viewAllView.setOnClickListener(adapter.clickListener)

        swipeHelper?.addListener(swipeListener)
        swipeHelper?.setLoopEnabled(false)
        swipeHelper?.setSnapEnabled(false)
        swipeHelper?.setFlingEnabled(false)
        swipeHelper?.setEnabled(true)
    }

    /**
     * Only the first payload is examined, and only a FavorEvent is acted on; null, empty or other
     * payloads are ignored.
     */
    fun handlePayloads(list: List<Any>?) {
        (list?.getOrNull(0) as? FavorEvent)?.let { this.adapter.onItemSelected(it) }
    }

    open fun bindCoupons(feedItem: FeedItem) {
        // Each coupon gets the card-level imprId before reaching the adapter. Without a
        // CouponRefModel, title and article are still set, but the coupons and local mark text
        // keep what the previous binding left.
        val model = feedItem.getExtension(CouponRefModel::class.java)
        adapter.setTitle("i18n_coupon_card")
        adapter.setArticle(feedItem)
        if (model != null) {
            model.items?.forEach { coupon -> coupon.imprId = model.imprId }
            adapter.setCoupons(model.items)
            localMarkView.text = model.cardText
        }
    }

    /**
     * At position 0, or when the previous entry isn't a FeedItem, the top line keeps its current
     * visibility. Otherwise it is hidden after types 410 and 411 or a KOL article, shown for any
     * other non-negative type, and hidden for negative types. For example, a previous item of type
     * 5 with a non-KOL article makes the line visible.
     */
    private fun updateLineVisibility(groupListAdapter: FeedCardView, ungrouplistposition: Int) {
        if (ungrouplistposition > 0) {
            val feedItem: FeedItem? = groupListAdapter.getItem(ungrouplistposition - 1) as? FeedItem
            feedItem?.let { item ->
                val type = item.type
                if (type == 410 || type == 411 || item.article?.isKOL() == true) {
                    ViewUtils.setVisibility(lineTop, View.GONE)
                } else if (type >= 0) {
                    ViewUtils.setVisibility(lineTop, View.VISIBLE)
                } else {
                    ViewUtils.setVisibility(lineTop, View.GONE)
                }
            }
        }
    }

    fun onShow() {
        adapter.onShow()
    }

    fun onHide() {
        adapter.onHide()
    }

    fun onRelease() {
        adapter.onRefresh2()
    }

    // Opens the full coupon list once per swipe when the card is pulled more than 30px past its end.
    private inner class SwipeListener : CarouselListener {

        /**
         * Latches after one launch so later scroll events in the same drag don't open the page
         * again; onReset or any scroll state other than 3 clears it.
         */
        private var opened = false

        override fun onReset() {
            opened = false
        }

        override fun onScrolled(viewHolder: CarouselItemHolder?, scrollState: Int, moveOffset: Float) {
            // moveOffset is negated: a moveOffset of -40 gives an offset of 40, which passes the
            // 30 threshold, while -20 does not.
            val offset = -moveOffset.toInt()
            when (scrollState) {
                3 -> {
                    if (!opened && offset > 30) {
                        adapter.getCouponInfo()?.run {
                            val uri = Uri.parse(openUrl)
                            val category = StringUtils.getParameterString(uri, "category")
                            // The title comes from the openUrl's title parameter; without one, the
                            // fallback depends on whether the coupon info is a CouponInfo.
                            val title = StringUtils.getParameterString(uri, "title")
                                ?: if (this is CouponInfo) "Recommended Deals" else "Recommended Events"
                            listContext.eventParamHelper?.addParam("enter_inner_type", "swipe")
                            ServiceDelegate.launchDetailPage(getActivity4(recyclerView)!!, listContext.eventParamHelper, currentRef, 1, null, currentRef?.category, listContext.poiItem, category, title, false)
                        }
                        // Set even when getCouponInfo returns null, so nothing is tried again
                        // until the scroll state changes.
                        opened = true
                    }
                }
                else -> {
                    opened = false
                }
            }
        }
    }

}
