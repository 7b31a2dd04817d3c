/*
 * Implements CouponSchemaHandler by delegating to the interface default, so every call returns
 * false and the callback and activity go unused.
 */
package com.bytedance.i18n.business.coupon.service

import android.app.Activity
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

class CouponServiceImpl : CouponSchemaHandler {
    override fun handleSchema(activity: Activity?, uri: Uri?, callback: CouponCallback?, eventParamHelper: EventParamHelper?): Boolean {
        return super.handleSchema(activity, uri, callback, eventParamHelper)
    }


}
