package com.bytedance.i18n.business.localchannel.service

import android.view.View

/**
 * The "load more" item at the end of a coupon list.
 */
interface LoadMoreContract {
    fun bindClickListener(mOnClickListener: View.OnClickListener)
}
