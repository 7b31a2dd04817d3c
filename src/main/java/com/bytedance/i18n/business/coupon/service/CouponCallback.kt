/*
 * Listener for a coupon card being shown, clicked or closed.
 */
package com.bytedance.i18n.business.coupon.service

interface CouponCallback {
    fun onShow()

    fun onClick()

    fun onClose()
}
