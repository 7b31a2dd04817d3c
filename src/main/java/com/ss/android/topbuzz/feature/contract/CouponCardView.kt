/*
 * Defines a coupon card that is given an article, a title and a list of coupons, exposes an
 * optional list adapter and a click listener, and is told when it is shown, hidden or refreshed.
 * The nested EmptyCouponCardView fills the contract with no behaviour: it stores the article and
 * title it is given, shows nothing, returns no adapter or coupon, and ignores every event.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.model.BaseCouponEventsInfo

interface CouponCardView {

    fun setArticle(feedItem: FeedItem?)

    fun onItemSelected(item: Any)

    fun setTitle(title: String?)

    /**
     * Both the list and each of its entries may be null.
     */
    fun setCoupons(couponInfoList: List<BaseCouponEventsInfo?>?)

    /**
     * May be null, as in EmptyCouponCardView, so callers must check before attaching it to a list.
     */
    val listAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?

    val clickListener: View.OnClickListener

    fun getCouponInfo(): BaseCouponEventsInfo?

    fun onShow()

    fun onHide()

    fun onRefresh2()

    class EmptyCouponCardView : CouponCardView {

        private var title: String? = null
        private var article: FeedItem? = null

        override fun setArticle(feedItem: FeedItem?) {
            article = feedItem
        }

        override fun onItemSelected(it: Any) {
        }

        override fun setTitle(title: String?) {
            this.title = title
        }

        override fun setCoupons(couponInfoList: List<BaseCouponEventsInfo?>?) {
        }

        override val listAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?
            get() = null

        // Each read builds a new listener whose click does nothing.
        override val clickListener: View.OnClickListener
            get() = View.OnClickListener {  }

        override fun getCouponInfo(): BaseCouponEventsInfo? = null

        override fun onShow() {
        }

        override fun onHide() {
        }

        override fun onRefresh2() {
        }

    }

}
