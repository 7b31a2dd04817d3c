/*
 * Declares what a coupon view must support, from hiding, clearing and refreshing to binding a
 * BaseCouponEventsInfo with a click listener; showMessage also accepts null.
 */
package com.bytedance.i18n.business.localchannel.service

import android.view.View
import com.ss.android.application.article.article.model.BaseCouponEventsInfo

interface CouponViewActions {
    fun clearCoupon()

    fun hideCoupon()

    fun hideLoading()

    fun refresh()

    fun showCoupon(info: BaseCouponEventsInfo, listener: View.OnClickListener)

    fun showCouponDetail(info: BaseCouponEventsInfo, listener: View.OnClickListener)

    fun showMessage(message: String?)
}
