/*
 * Hosts a coupon card in the feed list and hands its work to a CouponCardController. bindView
 * creates the controller on first use and wires it to the inflated view. bindItem then passes the
 * item and its list position on for binding, and payload, show, hide and release calls are
 * forwarded. Each of these does nothing until bindView has created the controller.
 */
package com.ss.android.application.app.coupon.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.recyclerview.RecyclerItemCallback
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import java.util.concurrent.atomic.AtomicBoolean

open class CouponCardHolder(parent: ViewGroup, private val context2: Context, private val listAdapter: FeedCardView, private val listContext: ArticleActionCallback, private val eventHelper: EventParamHelper) : BaseFeedHolder(parent, context2, listAdapter, listContext, eventHelper), RecyclerItemCallback, RecyclerItemLifecycle {

    var cardController: CouponCardController? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_coupon_card
    }

    /**
     * The controller is kept across calls, but initViews runs again on every call with a non-null
     * view.
     */
    override fun bindView(view: View?, eventParamHelper: EventParamHelper) {
        if (this.cardController == null) {
            this.cardController = CouponCardController(this.context, this.feedListener)
        }

        if (view != null) {
            this.cardController?.initViews(view)
        }
    }

    /**
     * position becomes the controller's list position, which it uses to check the previous feed
     * entry for the top divider.
     */
    override fun bindItem(articleRef: FeedItem?, position: Int, dataHasChanged: AtomicBoolean?) {
        if (articleRef != null && this.cardController != null) {
            this.cardController!!.bindData(articleRef, listAdapter, position)
        }

    }

    /**
     * Payload binds only pass the payload list on; the controller reacts to a leading FavorEvent.
     */
    override fun bindItemWithPayloads(articleRef: FeedItem?, position: Int, dataHasChanged: AtomicBoolean?, payloads: List<Any>?) {
        if (this.cardController != null) {
            this.cardController!!.handlePayloads(payloads)
        }

    }

    override fun onShow() {
        this.cardController?.onShow()
    }

    override fun onHide() {
        this.cardController?.onHide()
    }

    override fun onRelease() {
        this.cardController?.onRelease()
    }
}
