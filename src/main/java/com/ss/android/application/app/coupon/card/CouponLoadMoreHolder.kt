/*
 * Holds the "load more" row: the constructor looks up its root view by id, and bindClickListener
 * hands the contract's click listener to that view, which does nothing if the id is absent.
 */
package com.ss.android.application.app.coupon.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.localchannel.service.LoadMoreContract
import com.ss.android.article.mynews.br.R

class CouponLoadMoreHolder(loadMoreView: View) : RecyclerView.ViewHolder(loadMoreView),
    LoadMoreContract {

    private var rootView: View? = null

    init {
        attachRootView(loadMoreView)
    }

    fun attachRootView(rootView: View) {
        this.rootView = rootView.findViewById<View?>(R.id.feed_card_item_view_more_root)
    }

    override fun bindClickListener(mOnClickListener: View.OnClickListener) {
        rootView?.setOnClickListener(mOnClickListener)
    }

}
