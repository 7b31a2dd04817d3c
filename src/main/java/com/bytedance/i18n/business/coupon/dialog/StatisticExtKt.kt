package com.bytedance.i18n.business.coupon.dialog

import com.ss.android.framework.statistic.helper.EventParamHelper

// Only sets the value when the key has none yet
fun EventParamHelper.putIfNull(key: String, value: String) {
    // Repeated calls with the same key keep the first value written.
    if (getParam(key) == null) {
        putParam(key, value)
    }
}
