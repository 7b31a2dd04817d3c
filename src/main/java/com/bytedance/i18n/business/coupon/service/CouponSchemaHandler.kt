/*
 * Handles a coupon URI with a callback and tracking params. By default it does nothing and returns
 * false.
 */
package com.bytedance.i18n.business.coupon.service

import android.app.Activity
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

interface CouponSchemaHandler {

    fun handleSchema(activity: Activity?, uri: Uri?, callback: CouponCallback?, eventParamHelper: EventParamHelper?): Boolean {
        return false
    }
}
