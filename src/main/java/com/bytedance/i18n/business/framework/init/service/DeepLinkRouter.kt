package com.bytedance.i18n.business.framework.init.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

interface DeepLinkRouter {
    /**
     * May return null, so callers must check before starting the Intent.
     */
    fun resolve(context: Context, link: Uri): Intent?

    fun route(
        context: Context,
        eventParamHelper: EventParamHelper?,
        link: Uri
    )

    /**
     * The uid may be null; type is passed as a raw Long.
     */
    fun routeWithId(
        context: Context,
        eventParamHelper: EventParamHelper?,
        uid: String?,
        type: Long
    )
}
