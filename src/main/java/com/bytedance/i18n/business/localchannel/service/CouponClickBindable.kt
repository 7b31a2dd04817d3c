package com.bytedance.i18n.business.localchannel.service

import android.view.View

/**
 * A coupon card view holder that takes the page's click listener.
 */
interface CouponClickBindable {
    fun setClickListener(listener: View.OnClickListener)
}
