/*
 * Declares one callback taking a nullable context and a non-null action string.
 */
package com.bytedance.i18n.business.framework.legacy.service.location2

import android.content.Context

interface LocationNotifier {
    fun onNotify(
        activity: Context?,
        action: String,
    )
}
