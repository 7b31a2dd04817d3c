package com.bytedance.i18n.business.framework.legacy.service.constants

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls

/**
 * Request URLs under the names the feedback pages use.
 */
object AbsConstants {
    /** Marks feedback messages as read (viewed). */
    @JvmStatic
    val FEEDBACK_SET_VALUE: String
        get() = ApiUrls.setViewedUrl
}
